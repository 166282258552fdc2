/*
 * Shows a drawing's steps in a ViewPager under a DrawingView canvas, with a toolbar to draw,
 * erase, pick colour and brush size, undo or redo, reset, share and move between steps. onCreate
 * reads the category, drawing index and step count sent by DrawingsActivity and feeds them to
 * StepAdapter. It then wires every button in ClickListenerS and loads a banner plus an
 * interstitial ad, which shows itself as soon as it loads. The flag EditEnable is set by the brush
 * and eraser buttons and cleared by close and reset. It makes the pager swallow touches while
 * drawing. DrawingView's getNumberReset decides emptiness: when it is true, back leaves without
 * asking and share reports there is nothing to share.
 */
package com.caltetia.learndrawingserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.caltetia.learndrawingserver.Utils.Adapters.StepAdapter;
import com.caltetia.learndrawingserver.Utils.Views.DrawingView;
import com.caltetia.learndrawingserver.Utils.Views.StrokeView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SketchActivity extends Activity {

    ViewPager mViewPager;
    DrawingView drawingView;
    ImageButton BrushBtn , EraserBtn;
    ImageButton ColorsBtn , StrokeBtn;
    ImageButton ResetBtn , ShareBtn;
    ImageButton PrevBtn , NextBtn;
    /**
     * The undo/close/redo bar. It is shown and hidden only through alpha, so it keeps its place in
     * the layout.
     */
    LinearLayout EditLL;
    ImageButton UndoBtn,CloseBtn,RedoBtn;

    /**
     * These defaults hold only when the intent has no extras.
     */
    int idCategory = 1;
    int idDrawing =1;
    /**
     * Upper bound for NextBtn.
     */
    int StepCount=1;

    /**
     * True while brush or eraser mode is on. The pager touch listener reads it on every touch.
     */
    Boolean EditEnable=false;

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sketch);

        Bundle extras=getIntent().getExtras();
        if (extras!=null){
            // Bundle.getInt returns 0 for a missing key, so extras without one of these keys
            // override the default 1 with 0.
            idCategory=extras.getInt("cat_id");
            idDrawing=extras.getInt("id");
            StepCount=extras.getInt("step_num");
        }

        mViewPager=findViewById(R.id.view_pager);
        drawingView=findViewById(R.id.DrawingView);

        BrushBtn=findViewById(R.id.BrushBtn);
        ColorsBtn=findViewById(R.id.ColorsBtn);
        EraserBtn=findViewById(R.id.EraserBtn);
        StrokeBtn=findViewById(R.id.StrokeBtn);
        ResetBtn=findViewById(R.id.ResetBtn);
        ShareBtn=findViewById(R.id.ShareBtn);
        PrevBtn=findViewById(R.id.PrevBtn);
        NextBtn=findViewById(R.id.NextBtn);
        EditLL=findViewById(R.id.EditLL);
        UndoBtn=findViewById(R.id.UndoBtn);
        CloseBtn =findViewById(R.id.CloseEditBtn);
        RedoBtn=findViewById(R.id.RedoBtn);

        mViewPager.setAdapter(new StepAdapter(SketchActivity.this,idCategory,idDrawing));

        // Block paging while editing
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event so the ViewPager never sees the swipe.
                // Returning false lets it page normally.
                return EditEnable;
            }
        });

        // The bar starts invisible until brush or eraser fades it in.
        EditLL.setAlpha(0.0f);

        // Must run after every findViewById above, since the listeners reference those fields.
        ClickListenerS();

        // The ads SDK is initialised before the banner and interstitial requests below.
        MobileAds.initialize(this, getString(R.string.App_id_admob));

        AdView mAdView = findViewById(R.id.adViewMain);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Inter_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shows the interstitial the moment its load completes. The other callbacks below
                // only call super.
                if (mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // Starts the interstitial load; showing happens in onAdLoaded.
        RequestAd();
    }

    @Override
    public void onBackPressed() {
        // With nothing drawn, back finishes at once; otherwise a dialog asks first.
        if (drawingView.getNumberReset()){
            finish();
        }else {
            new android.app.AlertDialog.Builder(SketchActivity.this)
                    .setTitle("Reset Drawing")
                    .setMessage("Going Back Will Reset Your Drawings !")
                    .setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .show();
        }

        // Runs in both branches, right away, even while the dialog is still waiting for an answer.
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    /**
     * Builds a fresh request and loads it into the shared interstitial.
     */
    public void RequestAd(){
        AdRequest adReq = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adReq);
    }

    /**
     * Attaches the click listener of every toolbar button. They all share EditEnable, EditLL and
     * drawingView.
     */
    public void ClickListenerS(){
        BrushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Brush mode: the eraser icon returns to normal, paging is blocked, undo and redo
                // are shown and the bar fades in over 150 ms.
                EraserBtn.setImageResource(R.drawable.eraser);
                EditEnable=true;
                RedoBtn.setVisibility(View.VISIBLE);
                UndoBtn.setVisibility(View.VISIBLE);
                EditLL.animate().alpha(1.0f).setDuration(150).setListener(null);

                // setActive enables drawing, and setErase(false) switches from erasing back to
                // painting.
                drawingView.setActive(true);
                drawingView.setErase(false);
                BrushBtn.setImageResource(R.drawable.brush2);
            }
        });

        ColorsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker always opens on black, not the current colour. Only Ok applies a
                // colour, both to the canvas and as a tint on this button. Picking in the wheel
                // alone does nothing.
                ColorPickerDialogBuilder
                        .with(SketchActivity.this)
                        .setTitle("Choose Color")
                        .initialColor(Color.BLACK)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .lightnessSliderOnly()
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        })
                        .setPositiveButton("Ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                drawingView.setColor(selectedColor);
                                ColorsBtn.setColorFilter(selectedColor);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
            }
        });

        EraserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BrushBtn.setImageResource(R.drawable.brush);
                EditEnable=true;
                // Eraser mode hides undo and redo. INVISIBLE keeps their space, so the bar layout
                // does not shift.
                RedoBtn.setVisibility(View.INVISIBLE);
                UndoBtn.setVisibility(View.INVISIBLE);
                EditLL.animate().alpha(1.0f).setDuration(150).setListener(null);

                drawingView.setActive(true);
                drawingView.setErase(true);
                EraserBtn.setImageResource(R.drawable.eraser2);
            }
        });

        StrokeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a size dialog whose StrokeView preview starts at the current brush size
                // and colour.
                final Dialog strokeDialog = new Dialog(SketchActivity.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout= inflater.inflate(R.layout.stroke_dialog,
                        findViewById(R.id.dialogRL));
                strokeDialog.setContentView(layout);
                final SeekBar bar = layout.findViewById(R.id.StrokeSeek);

                final StrokeView SV = layout.findViewById(R.id.StrokeView);

                // Cast to int because the SeekBar only takes whole numbers.
                int brushSize=(int)drawingView.getBrushSize();
                bar.setProgress(brushSize);
                SV.setWH(brushSize,brushSize);
                SV.setCircleColor(drawingView.getPaintColor());

                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // The preview follows every step of the drag.
                        SV.setWH(i,i);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The brush size is applied only when the finger lifts. Dragging from 10
                        // to 25 redraws the preview at each value and sets the brush to 25 on
                        // release.
                        drawingView.setBrushSize(bar.getProgress());
                    }
                });

                strokeDialog.setTitle("Set Brush Size");

                strokeDialog.show();
            }
        });

        ResetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(SketchActivity.this)
                        .setTitle("Reset Drawing")
                        .setMessage("Are you sure you want to Reset Sketch ?")
                        .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the canvas, then puts the toolbar back in non-edit state.
                                // Icons reset, paging is allowed, the bar fades out and drawing is
                                // disabled.
                                drawingView.startNew();

                                EraserBtn.setImageResource(R.drawable.eraser);
                                BrushBtn.setImageResource(R.drawable.brush);
                                EditEnable=false;
                                // Undo and redo are made visible again in case the eraser had
                                // hidden them. They stay unseen while the bar's alpha is 0.
                                RedoBtn.setVisibility(View.VISIBLE);
                                UndoBtn.setVisibility(View.VISIBLE);
                                EditLL.animate().alpha(0.0f).setDuration(150).setListener(null);

                                drawingView.setActive(false);
                                drawingView.setErase(false);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .show();
            }
        });

        ShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing drawn since the last reset, so there is nothing to share.
                if (drawingView.getNumberReset()){
                    new AlertDialog.Builder(SketchActivity.this)
                            .setTitle("No Drawing")
                            .setMessage("Please Draw Anything To Share It !")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }else {
                    Bitmap Image=drawingView.getBitmap();
                    // The file name uses the current path count. With 7 paths it is
                    // LearnDrawing7.png, and a later share with the same count overwrites that
                    // file.
                    String id=Integer.toString(drawingView.getNumPaths());

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/png");

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 does not change the output.
                    Image.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    File f = new File(Environment.getExternalStorageDirectory() + File.separator + "LearnDrawing"+ id +".png");
                    try {
                        // If the file already exists, createNewFile leaves it, and the stream
                        // below overwrites its contents.
                        f.createNewFile();
                        try (FileOutputStream fo = new FileOutputStream(f)) {
                            fo.write(bytes.toByteArray());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed write stops here, so no share intent is sent.
                        return;
                    }

                    // The stream URI names the same file under /sdcard. The chooser then lets the
                    // user pick the receiving app.
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/LearnDrawing"+ id +".png"));
                    startActivity(Intent.createChooser(share, "Share Image"));
                }
            }
        });

        PrevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the first step, position 0.
                if (mViewPager.getCurrentItem()!=0){
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem()-1,true);
                }
            }
        });

        NextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advances until the current position equals StepCount. With StepCount 5, moves
                // are allowed up to position 5.
                if (mViewPager.getCurrentItem()!=StepCount){
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1,true);
                }
            }
        });

        UndoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false selects undo; RedoBtn passes true for redo.
                drawingView.UnRedo(false);
            }
        });

        CloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves edit mode and stops drawing but keeps the erase flag. The next brush or
                // eraser tap sets it again.
                EditEnable=false;
                EditLL.animate().alpha(0.0f).setDuration(150).setListener(null);
                drawingView.setActive(false);

                BrushBtn.setImageResource(R.drawable.brush);
                EraserBtn.setImageResource(R.drawable.eraser);
            }
        });

        RedoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawingView.UnRedo(true);
            }
        });
    }
}
