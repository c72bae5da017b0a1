/*
 * Base fragment whose onMenuClick does nothing, left for subclasses to override.
 */
package com.mivenix.newyan.fragment;

import android.support.v4.app.Fragment;

/**
 * 新颜项目BaseFragment
 */
public class NewyanBaseFragment extends Fragment {


    public void onMenuClick(){

    }


}
