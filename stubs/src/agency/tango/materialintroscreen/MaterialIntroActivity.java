// Stand-in for the intro screen library (not served): the screen that shows the slides one after
// another. Its button goes on to the next slide, or finishes after the last, only when the slide
// shown lets the user move further; otherwise it shows the slide's message.
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MaterialIntroActivity extends AppCompatActivity {

    private final List<SlideFragment> slides = new ArrayList<SlideFragment>();
    private int current = -1;
    private LinearLayout root;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        next = new Button(this);
        next.setText("Next");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideFragment slide = slides.get(current);
                if (!slide.canMoveFurther()) {
                    Toast.makeText(MaterialIntroActivity.this, slide.cantMoveFurtherErrorMessage(), Toast.LENGTH_SHORT).show();
                } else if (current + 1 < slides.size()) {
                    show(current + 1);
                } else {
                    finish();
                }
            }
        });
        root.addView(next);
        setContentView(root);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!slides.isEmpty() && current < 0) {
            show(0);
        }
    }

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
    }

    private void show(int index) {
        current = index;
        SlideFragment slide = slides.get(index);
        root.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()));
        next.setBackgroundColor(ContextCompat.getColor(this, slide.buttonsColor()));
        getSupportFragmentManager().beginTransaction().replace(root.getChildAt(0).getId(), slide).commitNow();
    }
}
