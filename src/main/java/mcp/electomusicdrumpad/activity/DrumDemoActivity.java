/*
 * Drives a demo drum screen of eight image pads. bindViews wires each image to onTouch, links a
 * vertical seek bar to the music stream volume, hooks up an on/off button and loads eight assets
 * into a SoundPool. A finger down on an image plays that image's raw resource through one shared
 * MediaPlayer and lights its background, but only while the volumeEnabled flag set by the button
 * is 1. Each hit releases the previous player, so only one pad sound plays at a time. onDestroy
 * releases the pool and any player.
 */
package mcp.electomusicdrumpad.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;

import java.io.IOException;

import mcp.electomusicdrumpad.R;

/**
 * The activity is itself the touch listener for all eight pad images, so onTouch tells the pads
 * apart by view id.
 */
public class DrumDemoActivity extends AppCompatActivity implements View.OnTouchListener{
    /**
     * padImageN and padBackgroundN are paired by number: a touch on imgN lights viewN in onTouch.
     */
    private ImageView volumeButton,padImage1,padImage2,padImage3,padImage4;
    private ImageView padImage5,padImage6,padImage7,padImage8;
    private View padBackground1,padBackground2,padBackground3,padBackground4;
    private View padBackground5,padBackground6,padBackground7,padBackground8;
    /**
     * Shows ON or OFF next to the toggle button and is kept in step with volumeEnabled by
     * VolumeToggleListener.
     */
    private TextView volumeStatusText;

    /**
     * Read by loadSound, so it must be set before the first loadSound call.
     */
    AssetManager assets;
    SoundPool soundPool;

    /**
     * Playback gate: 1 lets pad touches play and light up, and any other value ignores them. It
     * starts at 0, so the pads stay silent until the volume button is pressed once.
     */
    int volumeEnabled =0 ;
   private VerticalSeekBar volumeSeekBar;
    private AudioManager audioManager;
    /**
     * Highest index of the music stream, used as the seek bar maximum so that progress equals the
     * volume index.
     */
    private int maxVolume;

    /**
     * The only player for pad sounds. It is null until the first pad plays and is replaced on
     * every hit after that.
     */
    private MediaPlayer mediaPlayer;

    /**
     * SoundPool ids returned by loadSound, -1 where loading failed.
     */
    int crash1SoundId, crash2SoundId, splashSoundId, rideDrumSoundId;
    int tom1SoundId, floorSoundId, closeHhSoundId, openHhSoundId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drum_demo);
         // All view lookups, listeners and sound loading happen here, after setContentView has
         // inflated the layout they read.
         bindViews();
    }

    private void bindViews() {

        padImage1 = (ImageView) findViewById(R.id.img1);
        padImage6 = (ImageView) findViewById(R.id.img6);
        padImage2 = (ImageView) findViewById(R.id.img2);
        padImage7= (ImageView) findViewById(R.id.img7);
        padImage3 = (ImageView) findViewById(R.id.img3);
        padImage5= (ImageView) findViewById(R.id.img5);
        padImage8 = (ImageView) findViewById(R.id.img8);
        padImage4= (ImageView) findViewById(R.id.img4);

        // All eight pads share this listener, which tells them apart by view id.
        padImage1.setOnTouchListener(this);
        padImage2.setOnTouchListener(this);
        padImage3.setOnTouchListener(this);
        padImage4.setOnTouchListener(this);
        padImage5.setOnTouchListener(this);
        padImage6.setOnTouchListener(this);
        padImage7.setOnTouchListener(this);
        padImage8.setOnTouchListener(this);


        padBackground1 = findViewById(R.id.view1);
        padBackground2 = findViewById(R.id.view2);
        padBackground3 = findViewById(R.id.view3);
        padBackground4 = findViewById(R.id.view4);
        padBackground5 = findViewById(R.id.view5);
        padBackground6 = findViewById(R.id.view6);
        padBackground7 = findViewById(R.id.view7);
        padBackground8 = findViewById(R.id.view8);

        volumeStatusText = (TextView) findViewById(R.id.txtonoff);

        volumeButton = (ImageView) findViewById(R.id.volumn_up_down);
        // Each click flips volumeEnabled and the button's look.
        volumeButton.setOnClickListener(new VolumeToggleListener(DrumDemoActivity.this));

        volumeSeekBar=(VerticalSeekBar)findViewById(R.id.seek_Volumn);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Log.i( "jj", "bindView: "+maxVolume);
        volumeSeekBar.setMax(maxVolume);
        // The bar starts at the current music volume. Setting progress before the listener is
        // attached keeps this first sync from calling setStreamVolume.
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeChangeListener(DrumDemoActivity.this));


        // Up to 6 samples can sound at once, and the pool plays through the music stream.
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        assets = getAssets();
        // Each load reads a file from the app's assets; a failed load leaves -1 in the field.
        crash1SoundId = loadSound("crash1.ogg");
        crash2SoundId = loadSound("crash2.ogg");
        splashSoundId = loadSound("splash.ogg");
        rideDrumSoundId = loadSound("ride_drum_drum.ogg");
        closeHhSoundId = loadSound("closehh.ogg");
        openHhSoundId = loadSound("openhh.ogg");
        floorSoundId = loadSound("floor.ogg");
        tom1SoundId = loadSound("tom1.ogg");

    }



    /**
     * Moves the music stream volume with the seek bar thumb.
     */
    class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener
    {
        final DrumDemoActivity activity;

        VolumeChangeListener(DrumDemoActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is used directly as a volume index, which works because the bar's maximum
            // is the stream maximum; e.g. with a maximum of 15, progress 7 sets index 7. It runs
            // for user drags and for any setProgress made after the listener is attached, and
            // FLAG_SHOW_UI shows the system volume panel each time.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    progress, AudioManager.FLAG_SHOW_UI);
        }

        /**
         * Start and stop of tracking need no action, because every change already arrives in
         * onProgressChanged.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

   /**
    * Flips the playback gate and its on/off display together, so the icon, the label and the flag
    * never disagree.
    */
   class VolumeToggleListener implements View.OnClickListener
   {
       final DrumDemoActivity activity;
       VolumeToggleListener(DrumDemoActivity activity)
       {
           this.activity=activity;
       }

       @Override
       public void onClick(View v) {
           // Any value other than 1 counts as off, so a click from the starting 0 turns sound on.
           if(volumeEnabled == 1)
           {
               // Turning off only blocks new pad hits. A sound already playing is not stopped, and
               // the system volume is left as it is.
               volumeEnabled=0;
               volumeButton.setImageResource(R.drawable.volumnbtn_off);
               volumeStatusText.setText("OFF");
               volumeStatusText.setTextColor(getResources().getColor(R.color.volumnoff));
           }
           else {
               volumeEnabled=1;
               volumeButton.setImageResource(R.drawable.btn_on);
               volumeStatusText.setText("ON");
               volumeStatusText.setTextColor(getResources().getColor(R.color.volumnon));

           }
       }
   }



    /**
     * Loads one asset into soundPool with priority 1 and returns its sound id.
     */
    private int loadSound(String fileName) {
        // Returned as it is when opening the asset throws, so callers get -1 for a missing or
        // unreadable file instead of an exception.
        int soundId = -1;
        try {
            // openFd needs the asset stored uncompressed in the package; otherwise it throws an
            // IOException subclass, and the catch below handles it.
            soundId = soundPool.load(assets.openFd(fileName), 1);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("FAILED", "Load failed " + fileName);
        }
        return soundId;
    }

    /**
     * Handles only finger-down actions on the pad images. Every other action passes through and
     * does nothing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking removes the pointer index bits, so a second finger's action still matches; e.g.
        // 0x105 & 0xff gives 5, which is ACTION_POINTER_DOWN.
        switch ( event.getAction() & MotionEvent.ACTION_MASK)
        {
            // A first finger and any further finger on the same image both trigger the pad.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                // An id outside img1 to img8 matches no case and falls through to the return.
                switch (v.getId())
                {
                    // Every case follows the same pattern: skip when sound is off, reset a player
                    // that is still playing and release the previous one, start a new player for
                    // this pad's sound, then set this pad to padlight and the other seven to grey.
                    case R.id.img1:
                    // With the gate at 0 nothing happens, neither sound nor lighting, so the pad
                    // looks dead.
                    if(volumeEnabled==1)
                    {
                        if(mediaPlayer!=null)
                        {
                            if(mediaPlayer.isPlaying())
                            {
                                // Only a player that is still playing is reset. Every previous
                                // player is released before it is replaced.
                                mediaPlayer.reset();
                            }
                            mediaPlayer.release();
                        }
                        // create returns a player that is already prepared for the raw resource,
                        // so start can follow at once. The pads play these raw resources, not the
                        // samples in soundPool.
                        mediaPlayer=MediaPlayer.create(this,R.raw.crash1);
                        mediaPlayer.start();
                        // The touched pad's background becomes the padlight drawable and the other
                        // seven go back to plain grey, so one pad looks lit after each hit, even
                        // when the same pad is hit again.
                        padBackground1.setBackground(getResources().getDrawable(R.drawable.padlight));
                        padBackground2.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground3.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground4.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground5.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground6.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground7.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground8.setBackgroundColor(getResources().getColor(R.color.grey));
                    }

                    break;
                    case R.id.img2:
                        if(volumeEnabled==1)
                        { if(mediaPlayer!=null)
                        {
                            if(mediaPlayer.isPlaying())
                            {
                                mediaPlayer.reset();
                            }
                            mediaPlayer.release();
                        }
                            // A new player is made for each hit because the previous one was
                            // released above and cannot be reused.
                            mediaPlayer=MediaPlayer.create(this,R.raw.crash2);
                            mediaPlayer.start();
                            padBackground1.setBackgroundColor(getResources().getColor(R.color.grey));
                            // Only the background number matching the image changes: img2 lights
                            // padBackground2.
                            padBackground2.setBackground(getResources().getDrawable(R.drawable.padlight));
                            padBackground3.setBackgroundColor(getResources().getColor(R.color.grey));
                            padBackground4.setBackgroundColor(getResources().getColor(R.color.grey));
                            padBackground5.setBackgroundColor(getResources().getColor(R.color.grey));
                            padBackground6.setBackgroundColor(getResources().getColor(R.color.grey));
                            padBackground7.setBackgroundColor(getResources().getColor(R.color.grey));
                            padBackground8.setBackgroundColor(getResources().getColor(R.color.grey));
                        }

                        break;

                    // img3 plays floor; the pad numbers do not follow the order in which bindViews
                    // loaded the assets.
                    case R.id.img3:
                        if(volumeEnabled==1)
                        { if(mediaPlayer!=null)
                        {
                            if(mediaPlayer.isPlaying())
                            {
                                mediaPlayer.reset();
                            }
                            mediaPlayer.release();
                        }
                            mediaPlayer=MediaPlayer.create(this,R.raw.floor);
                            mediaPlayer.start();
                            padBackground1.setBackgroundColor(getResources().getColor(R.color.grey));
                            padBackground2.setBackgroundColor(getResources().getColor(R.color.grey));
                            padBackground3.setBackground(getResources().getDrawable(R.drawable.padlight));
                            padBackground4.setBackgroundColor(getResources().getColor(R.color.grey));
                            padBackground5.setBackgroundColor(getResources().getColor(R.color.grey));
                            padBackground6.setBackgroundColor(getResources().getColor(R.color.grey));
                            padBackground7.setBackgroundColor(getResources().getColor(R.color.grey));
                            padBackground8.setBackgroundColor(getResources().getColor(R.color.grey));
                        }

                        break;
                    case R.id.img4:
                        if(volumeEnabled==1)
                        { if(mediaPlayer!=null)
                        {
                            if(mediaPlayer.isPlaying())
                            {
                                mediaPlayer.reset();
                            }
                            mediaPlayer.release();
                        }
                        // img4 plays closehh, and padBackground4 is the lit one.
                        mediaPlayer=MediaPlayer.create(this,R.raw.closehh);
                        mediaPlayer.start();
                        padBackground1.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground2.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground3.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground4.setBackground(getResources().getDrawable(R.drawable.padlight));
                        padBackground5.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground6.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground7.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground8.setBackgroundColor(getResources().getColor(R.color.grey));}

                        break;
                    // img5 plays openhh, and padBackground5 is the lit one.
                    case R.id.img5:
                        if(volumeEnabled==1)
                        { if(mediaPlayer!=null)
                        {
                            if(mediaPlayer.isPlaying())
                            {
                                mediaPlayer.reset();
                            }
                            mediaPlayer.release();
                        }
                            mediaPlayer=MediaPlayer.create(this,R.raw.openhh);
                        mediaPlayer.start();
                        padBackground1.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground2.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground3.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground4.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground5.setBackground(getResources().getDrawable(R.drawable.padlight));
                        padBackground6.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground7.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground8.setBackgroundColor(getResources().getColor(R.color.grey));}

                        break;
                    case R.id.img6:
                        if(volumeEnabled==1)
                        { if(mediaPlayer!=null)
                        {
                            if(mediaPlayer.isPlaying())
                            {
                                mediaPlayer.reset();
                            }
                            mediaPlayer.release();
                        }
                            // img6 plays ride_drum, and padBackground6 is the lit one.
                            mediaPlayer=MediaPlayer.create(this,R.raw.ride_drum);
                        mediaPlayer.start();
                        padBackground1.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground2.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground3.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground4.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground5.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground6.setBackground(getResources().getDrawable(R.drawable.padlight));
                        padBackground7.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground8.setBackgroundColor(getResources().getColor(R.color.grey));
                        }


                        break;
                    case R.id.img7:
                        if(volumeEnabled==1)
                        { if(mediaPlayer!=null)
                        {
                            if(mediaPlayer.isPlaying())
                            {
                                mediaPlayer.reset();
                            }
                            mediaPlayer.release();
                        }
                            // img7 plays splash, and padBackground7 is the lit one.
                            mediaPlayer=MediaPlayer.create(this,R.raw.splash);
                        mediaPlayer.start();
                        padBackground1.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground2.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground3.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground4.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground5.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground6.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground7.setBackground(getResources().getDrawable(R.drawable.padlight));
                        padBackground8.setBackgroundColor(getResources().getColor(R.color.grey));}

                        break;
                    case R.id.img8:
                        if(volumeEnabled==1)
                        { if(mediaPlayer!=null)
                        {
                            if(mediaPlayer.isPlaying())
                            {
                                mediaPlayer.reset();
                            }
                            mediaPlayer.release();
                        }
                        // img8 plays tom1, and padBackground8 is the lit one.
                        mediaPlayer=MediaPlayer.create(this,R.raw.tom1);

                        mediaPlayer.start();
                        padBackground1.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground2.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground3.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground4.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground5.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground6.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground7.setBackgroundColor(getResources().getColor(R.color.grey));
                        padBackground8.setBackground(getResources().getDrawable(R.drawable.padlight));}

                        break;
                }

            }
            // Ends the down handling; move, up and cancel actions reach no case.
            break;


        }
        // Returning true for every action keeps the rest of each gesture coming to this listener,
        // which returning false on the down event would stop.
        return true;
    }

    /**
     * Back opens SecondActivity in place of the default finish, which is why super is not called.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SecondActivity.class);
        // NEW_TASK together with CLEAR_TASK starts SecondActivity as the root of a cleared task
        // instead of stacking it above this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the samples loaded in bindViews.
        soundPool.release();
        // mediaPlayer is still null if no pad was ever played, for example when sound was never
        // switched on.
        if(mediaPlayer!=null)
        {
            mediaPlayer.release();
        }
    }
}
