/*
 * Prepares a screen for cutting and downloading part of one remote recording. onCreate reads the
 * device id and the RemoteVideo from the intent, builds a RemoteCutVideo with local video and
 * image paths, draws a first seek bar and binds the device service. On connection it starts an
 * image download and a length query. onDownloadImageStop shows the downloaded images in a rotating
 * ViewPager, and a reply to command 20 stores the duration and rebuilds the seek bar marks. Both
 * callbacks are posted to handler so the view work runs on the activity's thread.
 */
package com.mivenix.newyan.app.device.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatato.newyanmodel.model.RemoteCutVideo;
import com.quatato.newyanmodel.model.RemoteVideo;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.app.device.NewyanDevice;
import com.mivenix.newyan.app.device.adapter.FragmentStateAdapter;
import com.mivenix.newyan.app.device.transformer.RotateTransformer;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.component.RangeSeekbar;
import com.mivenix.newyan.remotevideo.RemoteVideoManagment;
import com.mivenix.newyan.tools.FileUtils;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.tools.TimeFactory;
import com.mivenix.newyan.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RemoteVideoItemDownActivity extends BaseNoMainActivity
        implements ServiceConnection, NewyanDevice.CommandResultListener,
        NewyanDevice.DownloadRemoteImageCallback
{
    private DeviceService mService;
    private String mDeviceId;
    private String mShowName;
    private RemoteVideo remoteVideo;
    /**
     * Built in onCreate before the service is bound, so it already exists when onServiceConnected
     * hands it to the download and the length query.
     */
    private RemoteCutVideo remoteCutVideo;

    RangeSeekbar mSeekBar;
    /**
     * Holds the seek bar marks, one per second of the recording; each initSeekBar call rebuilds
     * it.
     */
    CharSequence[] ss;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splitdownload);
        mDeviceId = SimplifyFactory.getIntentString(this, "DEVICEID");
        mShowName = SimplifyFactory.getIntentString(this, "SHOWNAME");
        TextView fileName= (TextView) findViewById(R.id.tv_filename);
        remoteVideo= (RemoteVideo) SimplifyFactory.getIntentData(this);
        // The label uses the recording's original time, read before initRemoteCutVideo appends the
        // start clock time to remoteVideo's time.
        fileName.setText(  remoteVideo.getTime() + "--" + parseNameTotime(  remoteVideo.getName()));
        initRemoteCutVideo(remoteVideo);

        initSeekBar();
        DeviceUtil.bindDeviceService(this, this);


    }
    private void initSeekBar()
    {
        mSeekBar = (RangeSeekbar) findViewById(R.id.rsb_seekbar);

        List<String> strs = new ArrayList<String>();
        String startTime= parseNameTotime(remoteVideo.getName());
        String hour = startTime.substring(0, 2);
        String minute = startTime.substring(2, 4);
        String second = startTime.substring(4, 6);
        Date date = TimeFactory.parseToDate(startTime);
        // The duration divided by 1,000,000 gives the number of marks, and each mark is the start
        // time plus i seconds, because i*1000 is added to a millisecond timestamp. Example: a
        // duration of 3,000,000 gives three marks: the start time, +1 s and +2 s.
        long time = remoteCutVideo.getVideoDuration()/1000000;
        int sizes = (int) time ;
        for(int i = 0 ;i<sizes;i++)
        {
            long s3 = date.getTime() + i * 1000;
            strs.add(TimeFactory.parseToHHMMSS(new Date(s3)));
        }
        ss = new CharSequence[strs.size()];
        for(int i = 0 ;i<sizes;i++)
        {
            ss[i]=strs.get(i);
        }
        mSeekBar.setTextMarks(ss);
        mSeekBar.setLeftSelection(2);
        mSeekBar.setRightSelection(170);
        // Both cursor callbacks have empty bodies, so moving a cursor changes nothing else on this
        // screen.
        mSeekBar.setOnCursorChangeListener(new RangeSeekbar.OnCursorChangeListener()
        {

            @Override
            public void onLeftCursorChanged(int location, String textMark)
            {
//当seekbar位置发生变化的时候回调该方法,参数location为当前的位置,textMark为该位置的标记
            }

            @Override
            public void onRightCursorChanged(int location, String textMark)
            {

//当seekbar位置发生变化的时候回调该方法,参数location为当前的位置,textMark为该位置的标记
            }
        });
    }


    private void initRemoteCutVideo(RemoteVideo remoteVideo)
    {
        remoteCutVideo = new RemoteCutVideo();
        remoteCutVideo.setName( remoteVideo.getName());
        remoteCutVideo.setTime(remoteVideo.getTime());

        // The video path joins the device id and the recording's original time with no separator,
        // so it must be built before remoteVideo's time is changed below.
        StringBuilder sb=new StringBuilder();
        sb.append(FileUtils.SDROOTPATH);
        sb.append("/Mivenix/Newyan/Remote/Video/");
        sb.append(mDeviceId);
        sb.append(remoteVideo.getTime());
        sb.append(".zip");

        remoteCutVideo.setLocalPath(sb.toString());

        // From here on, remoteVideo's time also carries the start clock time, and the image unzip
        // path is built from that combined value.
        remoteVideo.setTime(remoteVideo.getTime() + "--" + parseNameTotime(  remoteVideo.getName()));
        StringBuilder sb1=new StringBuilder();
        sb1.append(FileUtils.SDROOTPATH);
        sb1.append("/Mivenix/Newyan/Remote/Image/");
        sb1.append(remoteVideo.getTime());
        sb1.append(".zip");
        remoteCutVideo.setUnZipPath(sb1.toString());
    }
    private String parseNameTotime(String name)
    {
        // Characters 4 to 9 of the name are read as hhmmss. Inserting a colon at 2 and then at 5
        // (already shifted by the first insert) turns 093015 into 09:30:15. A name shorter than 10
        // characters throws.
        String time = name.substring( 4,10);
        StringBuffer s=new StringBuffer(time);
        s.insert(2,":");
        s.insert(5,":");

        return new String(s);
    }
    ArrayList<String> imagePathList;
    ViewPager mViewPager;
    /**
     * 3D
     *
     * @param arrayList
     */
    private void vp3d(ArrayList<String> arrayList)
    {
        imagePathList = arrayList;
        mViewPager = (ViewPager)findViewById(R.id.picslooper3);
        FragmentStateAdapter fragmentAdapter = new FragmentStateAdapter(getSupportFragmentManager(), imagePathList);
        mViewPager.setAdapter(fragmentAdapter);
        mViewPager.setPageTransformer(true, new RotateTransformer());
        // Setting the offscreen limit to the adapter's count keeps every image page alive instead
        // of recreating pages while scrolling.
        mViewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
        int dimension = ((ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams()).leftMargin;
        // The pager's left margin, converted by px2dip and halved, is applied as a negative page
        // margin so that neighbouring pages overlap.
        mViewPager.setPageMargin(-px2dip(this, dimension)/2);
        RelativeLayout viewGroup = (RelativeLayout)findViewById(R.id.vp_container);

        // Touches on the surrounding container are forwarded to the pager, so swipes outside the
        // pager's own bounds still turn pages.
        viewGroup.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
    }
    int px2dip(Context context, int pxValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Dividing by the display density and adding 0.5 makes the cast round to the nearest
        // value; for example, 31 px at density 2.0 gives 15.5 + 0.5 = 16.
        return (int) (pxValue / scale + 0.5f);
    }
    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        mService = ((DeviceUtil.ServiceBinder)service).getService();
        // Starts the image download and the length query as soon as the service is bound; a
        // device the service no longer holds closes the screen.
        NewyanDevice device = mService.getDevice(mDeviceId);
        if (device == null)
        {
            showToastShort(R.string.deviceoffline);
            finish();
            return;
        }
        // The download reports back through onDownloadImageStop and the length query through
        // onCommandResult, both on this activity.
        device.downImage(remoteCutVideo, this);
        RemoteVideoManagment.queryRemoteVideoLength(remoteCutVideo,mService,mDeviceId,this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        // Only the listener is detached here; mService keeps its reference.
        RemoteVideoManagment.removeCommandResultListener(mService, mDeviceId, this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mService != null)
        {
            RemoteVideoManagment.removeCommandResultListener(mService, mDeviceId, this);
        }
        DeviceUtil.unbindDeviceService(this, this);
    }
    Handler handler = new Handler();
    @Override
    public void onDownloadImageStop(final ArrayList<String> downImageList)
    {
       // The image list is shown by posting to handler, created with the activity, so the
       // ViewPager is set up on that thread.
       handler.post(new Runnable() {
           @Override
           public void run() {
               vp3d(downImageList);
           }
       });
    }

    @Override
    public void onCommandResult(int command, final String result, int length)
    {

        switch (command)
        {

            // remote video length
            case 20:

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The length argument is not used here; the whole result string is parsed.
                        RemoteCutVideo parsedCutVideo = RemoteVideoManagment.parseRemoteCutVideoData(result);
                        Log.e("hello1",parsedCutVideo.toString());

                        long time = parsedCutVideo.getVideoDuration();
                        // The seek bar, built before the length was known, gets its marks now.
                        remoteCutVideo.setVideoDuration(time);
                        initSeekBar();

                    }
                });

                break;
        }
    }

}
