// Stand-in for the letter-avatar drawable library (not served): a rectangle or circle of one
// colour with a letter in its middle. a() starts a builder; a()/b() open and close its settings,
// c() and d() choose the rectangle or the circle, and b(text, colour) makes the drawable.
package com.a.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

public class a_2 extends ShapeDrawable {

    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private a_2(Shape shape, String text, int color) {
        super(shape);
        this.text = text;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // No size of its own: it fills the view it is put in.
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
    }

    public static b_2 a() {
        return new b_2();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getBounds().width();
        int height = getBounds().height();
        textPaint.setTextSize(Math.min(width, height) / 2f);
        canvas.drawText(text, getBounds().centerX(),
                getBounds().centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    public static class b_2 {

        private Shape shape = new RectShape();

        public b_2 a() {
            return this;
        }

        public b_2 b() {
            return this;
        }

        public b_2 c() {
            shape = new RectShape();
            return this;
        }

        public b_2 d() {
            shape = new OvalShape();
            return this;
        }

        public a_2 b(String text, int color) {
            return new a_2(shape, text, color);
        }
    }
}
