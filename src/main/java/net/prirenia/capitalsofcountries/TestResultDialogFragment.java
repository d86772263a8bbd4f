/*
 * Ends a quiz with a result dialog. The two factories store results in the argument bundle, and
 * onCreateDialog picks the message from the global Game.behaviour and Game.mode. "Play again"
 * calls resetQuiz on the parent QuizFragment, while "back to menu" finishes the host activity. The
 * dialog cannot be cancelled, so the user must pick a button.
 */
package net.prirenia.capitalsofcountries;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class TestResultDialogFragment extends DialogFragment {

    /**
     * Used for non-competitive results; the keys must match those read in onCreateDialog.
     */
    public static TestResultDialogFragment newInstance(int totalNumberOfGuesses, int numberOfRightAnswers) {
        TestResultDialogFragment fragment = new TestResultDialogFragment();
        Bundle args = new Bundle();
        args.putInt("TOTAL_NUMBER_OF_GUESSES", totalNumberOfGuesses);
        args.putInt("NUMBER_OF_RIGHT_ANSWERS", numberOfRightAnswers);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used for competitive results, where only the point total is shown.
     */
    public static TestResultDialogFragment newInstance(int points) {
        TestResultDialogFragment fragment = new TestResultDialogFragment();
        Bundle args = new Bundle();
        args.putInt("NUMBER_OF_POINTS", points);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Blocks Back; together with setCanceledOnTouchOutside below, only the buttons close the
        // dialog.
        setCancelable(false);

        if (Game.behaviour == GameBehaviour.COMPETITIVE) {
            builder.setMessage(getResources().getString(R.string.results_competitive,
                    getArguments().getInt("NUMBER_OF_POINTS")));
        } else {
            // In non-competitive play, a mode other than these three leaves the dialog with no
            // message.
            if (Game.mode == GameMode.CLASSIC || Game.mode == GameMode.GUESSCOUNTRYBYCAPITAL) {
                // Percentage example: 7 right out of 10 gives 700.0 / 10 = 70.0. Because the
                // division is floating point, zero guesses yield NaN or Infinity instead of
                // throwing.
                builder.setMessage(getResources().getString(R.string.results,
                        getArguments().getInt("TOTAL_NUMBER_OF_GUESSES"), (double) (getArguments().getInt("NUMBER_OF_RIGHT_ANSWERS") * 100) / getArguments().getInt("TOTAL_NUMBER_OF_GUESSES")));
            } else if (Game.mode == GameMode.YESNO) {
                // Yes/no mode shows the raw right count and total instead of a percentage.
                builder.setMessage(getResources().getString(R.string.results_yes_no, getArguments().getInt("NUMBER_OF_RIGHT_ANSWERS"), getArguments().getInt("TOTAL_NUMBER_OF_GUESSES")));
            }
        }

        builder.setPositiveButton(R.string.play_again,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Game.playButtonSound(SoundType.CLICK, getActivity());
                        // The dialog must be shown as a child of a QuizFragment; otherwise the
                        // cast or the call fails.
                        QuizFragment qz = (QuizFragment) getParentFragment();
                        qz.resetQuiz();
                    }

                }
        );

        builder.setNeutralButton(R.string.go_back_to_menu,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Game.playButtonSound(SoundType.CLICK, getActivity());
                        getActivity().finish();
                    }

                }
        );

        result = builder.create();
        result.setCanceledOnTouchOutside(false);
        // Buttons exist only once the dialog is shown, so styling happens here. Their click sounds
        // are disabled because each listener plays its own sound.
        result.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog2) {
                AlertDialog dialog = (AlertDialog) dialog2;
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setSoundEffectsEnabled(false);
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setSoundEffectsEnabled(false);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.correct_answer));
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.black));
            }
        });

        return result;
    }

}
