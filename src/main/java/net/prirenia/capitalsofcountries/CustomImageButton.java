package net.prirenia.capitalsofcountries;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

// Кастомный ImageButton с поддержкой цвета и без
// работает через переопределённый метод setClickable (активен/неактивен)
// у неактивной кнопки к картинке применяется фильтр (цветная картинка становится чб)
public class CustomImageButton extends AppCompatImageButton {

    ColorMatrix matrix = null;
    ColorMatrixColorFilter filter = null;

    public CustomImageButton(Context context) { // создание из кода
        super(context);
    }

    public CustomImageButton(Context context, AttributeSet attrs) { // создание через xml
        super(context, attrs);
    }

    public CustomImageButton(Context context, AttributeSet attrs, int defStyle) { // создание через xml
        super(context, attrs, defStyle);
    }
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);

        Drawable drawable = getDrawable();

        if (clickable) {
            drawable.setColorFilter(null);
        } else {

            // The grayscale filter is created on the first disable and reused for every later one.
            if (matrix == null) {
                matrix = new ColorMatrix();
                matrix.setSaturation(0.f);

                filter = new ColorMatrixColorFilter(matrix);

            }

            drawable.setColorFilter(filter);
        }
    }
}
