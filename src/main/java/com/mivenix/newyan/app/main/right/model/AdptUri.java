/*
 * Describes one tappable target: either a listener run on start or an Android intent built from an
 * action, an optional data URI and optional extras. The constructor used decides the mode through
 * transfor, and startToUri reads that flag to choose the path. The setters fill in the URI, extras
 * and error text only after the action constructor has run.
 */
package com.mivenix.newyan.app.main.right.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.Serializable;

public class AdptUri {
    /**
     * Stays true for the action constructor and becomes false only for the listener constructor,
     * so it picks the mode in startToUri.
     */
    private boolean transfor = true;
    AdptUriListener adptUriListener;
    public AdptUri(AdptUriListener adptUriListener){
        this.adptUriListener = adptUriListener;
        transfor = false;
    }

    public boolean isTransfor() {
        return transfor;
    }

    public AdptUriListener getAdptUriListener() {
        return adptUriListener;
    }
    String action;

    public String getAction() {
        return action;
    }
    String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String[] getDataKeys() {
        return dataKeys;
    }

    public void setDataKeys(String[] dataKeys) {
        this.dataKeys = dataKeys;
    }

    String[] dataKeys;

    public Object[] getDataContents() {
        return dataContents;
    }

    public void setDataContents(Object[] dataContents) {
        this.dataContents = dataContents;
    }

    Object[] dataContents;

    public String getErrorShow() {
        return errorShow;
    }

    public void setErrorShow(String errorShow) {
        this.errorShow = errorShow;
    }

    String errorShow;
    /**
     * Leaves transfor true, so startToUri builds an intent from this action.
     */
    public AdptUri(String action){
        this.action = action;
    }
    public interface  AdptUriListener{
        void onStart(Context context);
        void onShow(Context context, RecyclerView.ViewHolder holder, Object t);
    }

    /**
     * A null target does nothing; a listener target with a null listener also does nothing.
     */
    public static void startToUri(Context context, AdptUri uri){
        if(uri!=null){
            if(!uri.isTransfor()){
                AdptUri.AdptUriListener adptUriListener = uri.getAdptUriListener();
                if(uri.getAdptUriListener()!=null){
                    adptUriListener.onStart(context);
                }
            }else {
                String action = uri.getAction();
                // An action with an empty URI starts an intent with extras and no data; this call
                // is not wrapped in the try below.
                if(!TextUtils.isEmpty(action)&&TextUtils.isEmpty(uri.getUri())){
                    Intent intent = new Intent(action);
                    String[] dk = uri.getDataKeys();
                    Object[] dc = uri.getDataContents();
                    // Extras are added only when keys and contents are both set and the same
                    // length; for example, 2 keys with 3 contents adds none.
                    if(dk!=null&&dc!=null&&dk.length==dc.length){
                        int count  = dk.length;
                        for (int i = 0;i<count;i++){
                            // Each content value is cast to Serializable, so a value of another
                            // type throws ClassCastException here.
                            intent.putExtra(dk[i],(Serializable) dc[i]);
                        }
                    }
                    context.startActivity(intent);

                }else if(!TextUtils.isEmpty(action)&&!TextUtils.isEmpty(uri.getUri())){
                    // An action with a URI is started with that data, and any exception shows
                    // errorShow as a short toast; an empty action starts nothing.
                    try{
                        context.startActivity(new Intent(uri.getAction(), Uri.parse(uri.getUri())));
                    }catch (Exception e){
                        Toast.makeText(context,uri.getErrorShow(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
    }
}
