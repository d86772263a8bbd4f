/*
 * Adapter that fills one card per Level in a list view. Each row is inflated once, and its child
 * views are cached in a ViewHolder kept in the view's tag, so recycled rows skip findViewById.
 * Binding tints the card with a color and names it from a string array, both indexed by level
 * number minus one. It fills the progress views from the guessed and total question counts. It
 * also makes the card start QuestionListActivity with the level number as an extra.
 */
package net.prirenia.capitalsofcountries;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapterForLevelListListView extends ArrayAdapter<Level> implements View.OnClickListener {
    /**
     * Indexed by level number minus one, so level 1 uses entry 0 and the array needs an entry for
     * the highest level number shown.
     */
    private int backgroundColorsForLevelCard[];

    /**
     * Row clicks are handled by the listener set on each card in getView, not here.
     */
    @Override
    public void onClick(View v) {

    }

    private class ViewHolder {
        LinearLayout levelCardLinearLayout, progressInLevelLinearLayout;
        ImageView categoryLevelImageView;
        TextView levelNameTextView,
                percentageOfGuessedQuestionsInLevelTextView,
                numberOfGuessedQuestionsInLevelTextView;

        ProgressBar numberOfGuessedQuestionsInLevelProgressBar;


    }
    public CustomAdapterForLevelListListView(ArrayList<Level> data, Context context, int backgroundColorsForLevelCard[]) {
        super(context, R.layout.listrow_details_level, data);
        this.backgroundColorsForLevelCard = backgroundColorsForLevelCard;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Level dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // lookups stored in the tag; otherwise the cached holder is reused.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.listrow_details_level, parent, false);
            viewHolder.levelCardLinearLayout = convertView.findViewById(R.id.levelCardLinearLayout);
            viewHolder.categoryLevelImageView = convertView.findViewById(R.id.categoryLevelImageView);
            viewHolder.levelNameTextView = convertView.findViewById(R.id.levelNameTextView);
            viewHolder.progressInLevelLinearLayout = convertView.findViewById(R.id.progressInLevelLinearLayout);
            viewHolder.numberOfGuessedQuestionsInLevelProgressBar = convertView.findViewById(R.id.numberOfGuessedQuestionsInLevelProgressBar);
            viewHolder.percentageOfGuessedQuestionsInLevelTextView = convertView.findViewById(R.id.percentageOfGuessedQuestionsInLevelTextView);
            viewHolder.numberOfGuessedQuestionsInLevelTextView = convertView.findViewById(R.id.numberOfGuessedQuestionsInLevelTextView);
            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }



        // SRC_ATOP paints the color only over the background's opaque pixels, keeping its shape.
        viewHolder.levelCardLinearLayout.getBackground().setColorFilter(backgroundColorsForLevelCard[dataModel.getLevelNumber() - 1], PorterDuff.Mode.SRC_ATOP);
        viewHolder.categoryLevelImageView.setImageDrawable(getContext().getResources().getDrawable(dataModel.getDrawableCategoryImageIdFromResources()));        viewHolder.levelNameTextView.setText(getContext().getResources().getStringArray(R.array.groups_list_for_settings)[dataModel.getLevelNumber() - 1]);


        viewHolder.numberOfGuessedQuestionsInLevelProgressBar.setMax(dataModel.getNumberOfQuestions());
        viewHolder.numberOfGuessedQuestionsInLevelProgressBar.setProgress(dataModel.getNumberOfGuessedQuestions());
        // Integer arithmetic truncates: 2 of 3 gives 200 / 3 = 66%. A level must have at least one
        // question, since dividing by zero throws ArithmeticException.
        viewHolder.percentageOfGuessedQuestionsInLevelTextView.setText((dataModel.getNumberOfGuessedQuestions() * 100 / dataModel.getNumberOfQuestions()) + "%");
        viewHolder.numberOfGuessedQuestionsInLevelTextView.setText(dataModel.getNumberOfGuessedQuestions() + "/" + dataModel.getNumberOfQuestions());




        viewHolder.progressInLevelLinearLayout.setVisibility(View.VISIBLE);

        // A new listener is set on every bind, so a recycled card opens the level it now shows,
        // not the one it was first built for.
        viewHolder.levelCardLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getContext());
                Intent intent = new Intent(getContext(), QuestionListActivity.class);
                intent.putExtra(IConst.LEVEL_NUMBER, dataModel.getLevelNumber());
                getContext().startActivity(intent);
            }
        });

        // Return the completed view to render on screen
        return result;
    }
}
