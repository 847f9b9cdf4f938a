/*
 * Previews the background stored under "background" in the "pref" preferences file, loaded as an
 * animated GIF into an image view. The button relabels itself "Current Theme", saves that label
 * under "btn" in the same file, and then leaves through onBackPressed. Leaving always goes through
 * refreshActivity, which starts ChangeBackground and finishes this activity.
 */
package com.dorrirel.livecallscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.dorrirel.livecallscreen.adapter.GridViewAdapter;

public class GifActivity extends AppCompatActivity {


    SharedPreferences sharedPreferences;
    Button button;
    CircularImageView imagview;
    GridViewAdapter  gridViewAdapter;
    String image = "image";

    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);
        mImageView = (ImageView)findViewById(R.id.bgimage);
       imagview = (CircularImageView) findViewById(R.id.img_contect);

        button=(Button)findViewById(R.id.button);
        // When no background has been saved, the literal default string is passed to Glide as the
        // source.
        String selected_url = getSharedPreferences("pref",Context.MODE_PRIVATE).getString("background", "arr_thum.get(_Gridview.getPositionForView(view))");
        // asGif decodes the source as an animation, and DiskCacheStrategy.SOURCE caches the
        // original data rather than resized results.
        Glide.with(GifActivity.this).load(selected_url)
                .asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mImageView);

          button.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {

            // The label is changed first, so the value saved is the new text "Current Theme".
            button.setText("Current Theme");
            SavePreferences("btn",button.getText().toString());

            onBackPressed();

          }
        });


    }

    public void refreshActivity() {
        // With FLAG_ACTIVITY_CLEAR_TOP, if ChangeBackground is already in the task, the activities
        // above it are removed, so it is reached again instead of being stacked on top of this
        // one.
        Intent i = new Intent(this, ChangeBackground.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();

    }
    @Override
    public void onBackPressed() {
        // finish has already been called inside refreshActivity by the time super.onBackPressed
        // runs.
        refreshActivity();

        super.onBackPressed();
    }

    /**
     * Writes into the same "pref" file that onCreate reads; commit stores the value before
     * returning.
     */
    private void SavePreferences(String key,String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,value);

        editor.commit();
    }
}
