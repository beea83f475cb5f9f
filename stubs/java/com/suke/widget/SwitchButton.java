// Stand-in for the SwitchButton widget, as the settings screen and the speed dialog use it: a
// checkable view that a click toggles, telling its listener whenever the state changes (also
// through setChecked). Drawn as a track with a thumb on the checked or unchecked side.
package com.suke.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2f;
        paint.setColor(checked ? Color.rgb(0x51, 0xd3, 0x67) : Color.rgb(0xdd, 0xdd, 0xdd));
        canvas.drawRoundRect(0, 0, width, height, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float cx = checked ? width - radius : radius;
        canvas.drawCircle(cx, radius, radius * 0.85f, paint);
    }
}
