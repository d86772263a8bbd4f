/*
 * Binds each list item, an array of Question objects, to a row of three image slots, each with its
 * own check-mark image. getView reuses inflated rows through a ViewHolder kept in the view tag,
 * hides every slot, then shows one slot per non-null entry. A slot is grey through the shared
 * saturation-0 filter when its question is not yet guessed, and in colour with its check mark when
 * it is. Tapping an image plays the click sound and opens GuessImageByLetterActivity for that
 * question's number.
 */
package net.prirenia.capitalsofcountries;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class CustomAdapterForQuestionsListListView extends ArrayAdapter<Question[]>  implements View.OnClickListener{
    /**
     * The matrix and filter are built once in the constructor and shared by every row, so binding
     * a row never allocates a new filter.
     */
    ColorMatrix matrix = new ColorMatrix();
    ColorMatrixColorFilter filter ;


    public CustomAdapterForQuestionsListListView(ArrayList<Question[]> data, Context context) {
        super(context, R.layout.listrow_details_questions, data);
        matrix.setSaturation(0); //0 means grayscale
        filter = new ColorMatrixColorFilter(matrix);
    }

    @Override
            public void onClick(View v) {
        }

        /**
         * Caches the six findViewById lookups for one inflated row; slots 1 to 3 pair each
         * question image with the check image of the same index.
         */
        private class ViewHolder {
        ImageView question1InListRowDetailsImageView;
        ImageView question2InListRowDetailsImageView;
        ImageView question3InListRowDetailsImageView;
        ImageView checkImage1InListRowDetailsImageView;
        ImageView checkImage2InListRowDetailsImageView;
        ImageView checkImage3InListRowDetailsImageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Question[] questionArrayForListView = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // A row is inflated only when there is no recycled view. Attaching is left to the ListView
        // (attachToRoot false), and the holder is stored in the tag so later binds skip the
        // lookups.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.listrow_details_questions, parent, false);

            viewHolder.question1InListRowDetailsImageView = convertView.findViewById(R.id.question1InListRowDetailsImageView);
            viewHolder.question2InListRowDetailsImageView = convertView.findViewById(R.id.question2InListRowDetailsImageView);
            viewHolder.question3InListRowDetailsImageView = convertView.findViewById(R.id.question3InListRowDetailsImageView);
            viewHolder.checkImage1InListRowDetailsImageView = convertView.findViewById(R.id.checkImage1InListRowDetailsImageView);
            viewHolder.checkImage2InListRowDetailsImageView = convertView.findViewById(R.id.checkImage2InListRowDetailsImageView);
            viewHolder.checkImage3InListRowDetailsImageView = convertView.findViewById(R.id.checkImage3InListRowDetailsImageView);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder stored when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        // отключение лишних картинок
        viewHolder.question1InListRowDetailsImageView.setVisibility(View.GONE);
        viewHolder.question2InListRowDetailsImageView.setVisibility(View.GONE);
        viewHolder.question3InListRowDetailsImageView.setVisibility(View.GONE);
        viewHolder.checkImage1InListRowDetailsImageView.setVisibility(View.GONE);
        viewHolder.checkImage2InListRowDetailsImageView.setVisibility(View.GONE);
        viewHolder.checkImage3InListRowDetailsImageView.setVisibility(View.GONE);
        // All slots were hidden first because a recycled row may still show images and check marks
        // from another position. A null entry leaves its slot hidden, so an array {q, q, null}
        // shows two images.
        for (int i = 0; i < questionArrayForListView.length; i++) {
            if (questionArrayForListView[i] != null) {
                ImageView imageView = null;
                ImageView checkImageForImageView = null;
                // Array index 0, 1 or 2 selects the first, second or third pair of question image
                // and check image.
                switch (i) {
                    case 0: {
                        imageView = viewHolder.question1InListRowDetailsImageView;
                        checkImageForImageView = viewHolder.checkImage1InListRowDetailsImageView;
                        break;
                    }
                    case 1: {
                        imageView = viewHolder.question2InListRowDetailsImageView;
                        checkImageForImageView = viewHolder.checkImage2InListRowDetailsImageView;
                        break;
                    }
                    case 2: {
                        imageView = viewHolder.question3InListRowDetailsImageView;
                        checkImageForImageView = viewHolder.checkImage3InListRowDetailsImageView;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(questionArrayForListView[i].getImage());

                // Both branches set the filter state explicitly because the view may be reused;
                // the check image, hidden above, becomes visible only for a guessed question.
                if (!questionArrayForListView[i].isAlreadyGuessed()) {
                    imageView.setColorFilter(filter);
                } else {
                    imageView.clearColorFilter();
                    checkImageForImageView.setVisibility(View.VISIBLE);
                }

                // The question number travels in the view's tag and reaches the intent extra as a
                // string, so number 17 is sent as "17".
                imageView.setTag(questionArrayForListView[i].getNumber());
                // Each bind sets a new listener, replacing the one set when this view showed
                // another position.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Game.playButtonSound(SoundType.CLICK, getContext());

                        Intent intent = new Intent(CustomAdapterForQuestionsListListView.this.getContext(), GuessImageByLetterActivity.class);
                        intent.putExtra(IConst.QUESTION_NUMBER, v.getTag().toString());
                        getContext().startActivity(intent);
                    }
                });


            }

        }

        return result;
    }

}
