/*
 * Draws a row of dot images, one per page, inside an inflated LinearLayout, and highlights the
 * selected one. createView must run first because it stores the context and container used later.
 * setCount builds the dots and selects the first, and selectDot re-tints every dot on each call.
 */
package au.com.prilefen.android.manualflashcalculator.onboarding;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import au.com.prilefen.android.manualflashcalculator.R;

import java.util.ArrayList;
import java.util.List;

class PageIndicator
{
    private List dots;
    private LinearLayout container;
    private Context context;
    private int count;
    private int selectedColor;
    private int unselectedColor;

    public PageIndicator()
    {
    }

    public void setCount(int i)
    {
        dots = new ArrayList();
        count = i;
        // A color int of -1 is opaque white, so both states tint white and differ only by drawable
        // shape.
        selectedColor = -1;
        unselectedColor = -1;
        for(int j = 0; j < i; j++)
        {
            ImageView imageview = new ImageView(context);
            imageview.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.no_dot));
            android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(imageview, layoutparams);
            dots.add(imageview);
        }

        selectDot(0);
    }

    public View createView(Context context)
    {
        this.context = context;
        container = (LinearLayout)View.inflate(context, R.layout.on_boarding_page_indicator, null);
        return container;
    }

    public void selectDot(int i)
    {
        // The loop runs to count, so an index outside 0 to count-1 leaves every dot unselected.
        for (int j = 0; j < count; j++)
        {
            Drawable drawable;
            if (j == i) drawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.selected_dot);
            else drawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.no_dot);
            // Mutating first keeps the tint on this drawable instance instead of the shared state
            // of other uses of the same resource.
            drawable.mutate().setColorFilter(j == i ? selectedColor : unselectedColor, PorterDuff.Mode.SRC_IN);
            ((ImageView) dots.get(j)).setImageDrawable(drawable);
        }
    }

}
