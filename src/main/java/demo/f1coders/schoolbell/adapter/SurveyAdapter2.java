/*
 * Shows survey questions, each with up to five radio options and a comment link, and records
 * answers in lists indexed by row position that callers read through the getters. The constructor
 * puts one empty string per question into questionIds, answerIds, commentTexts and commentDrafts,
 * and creates one RequestConfig per question. That RequestConfig stores the checked option, so
 * getView can restore it when a recycled row is bound to a question. Checking an option fills that
 * position's answer and question ids. The comment dialog, opened from a row's comment view, writes
 * the typed text into commentTexts and commentDrafts at that position.
 */
package demo.f1coders.schoolbell.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.Person;
import demo.f1coders.schoolbell.model.RequestConfig;
import demo.f1coders.schoolbell.model.TitledValue;

import java.util.ArrayList;

public class SurveyAdapter2 extends ArrayAdapter<Person> {

	ArrayList<Person> questions = new ArrayList<Person>();
	ArrayList<RequestConfig> selections = new ArrayList<RequestConfig>();

	ArrayList<ArrayList<TitledValue>> optionsPerQuestion;

	ArrayList<String> questionIds = new ArrayList<String>();
	ArrayList<String> answerIds = new ArrayList<String>();
	ArrayList<String> commentTexts = new ArrayList<String>();
	ArrayList<String> commentDrafts = new ArrayList<String>();
	Context context;
	Dialog dialog;
	EditText commentBox;

	public SurveyAdapter2(Context context, int textViewResourceId,
						  ArrayList<Person> questions, ArrayList<TitledValue> options, ArrayList<ArrayList<TitledValue>> optionsPerQuestion) {
		super(context, textViewResourceId, questions);
		this.context = context;
		this.questions = questions;
		this.optionsPerQuestion = optionsPerQuestion;

		this.selections = new ArrayList<>();
		// The lists are sized once here, so they match the question count only as it was at
		// construction.
		for (int i = 0; i < questions.size(); i++) {
			questionIds.add("");
			answerIds.add("");
			commentTexts.add("");
			commentDrafts.add("");

			// Its checkedOption field holds the checked option's index, 0 to 4. getView
			// treats 1000 as no selection.
			RequestConfig config = new RequestConfig(questions.get(i).getQuestion());
			selections.add(config);
		}
	}

	/**
	 * The dialog and commentBox are fields, so each call replaces them, and the OK listener reads
	 * whichever box the latest call created. Only the two buttons close the dialog, because both
	 * back-press cancel and outside touches are turned off.
	 */
	public Dialog showCommentDialog(final Context context, int width, int height, final int position) {
		Log.e("position", "position = " + position);
		dialog = new Dialog(this.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_survey_dialog);

		// set the custom dialog components - text and buttons

		commentBox = (EditText) dialog.findViewById(R.id.textView1);

		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				try {
					// Empty text leaves any comment saved earlier for this position unchanged;
					// otherwise the text goes into both the draft and the submitted comment.
					if (commentBox.getText().toString().length() != 0) {
						Toast.makeText(getContext(), "Comments added successfully.", Toast.LENGTH_LONG).show();
						commentDrafts.set(position, commentBox.getText().toString());
						commentTexts.set(position, commentBox.getText().toString());
					}
				} catch (Exception e) {
				}
			}
		});

		Button btnConnect = (Button) dialog.findViewById(R.id.btnConnect);
		// Closes the dialog without saving anything typed.
		btnConnect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});

		dialog.show();

		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.show();
		// With the 800 by 600 that getView passes, the width is (800 / 11.7) * 8 = 547.0 and the
		// height is (600 / 13.7) * 8 = 350.4, cast to 547 by 350 pixels.
		dialog.getWindow().setLayout((int) ((width / 11.7) * 8), (int) ((height / 13.7) * 8));
		return dialog;
	}

	/**
	 * These getters return the adapter's own lists, so a caller that changes them changes the
	 * adapter's state.
	 */
	public ArrayList<String> getAnswerIds() {
		return answerIds;
	}

	public ArrayList<String> getCommentTexts() {
		return commentTexts;
	}

	public ArrayList<String> getQuestionIds() {
		return questionIds;
	}


	@Override
	public int getCount() {
		// The count comes from the questions list passed to the constructor, which is the same
		// list the base adapter holds.
		return  questions.size();
	}

	/**
	 * Looks up the five option buttons, the group, the question text and the comment view once per
	 * inflated row, so recycled rows skip findViewById.
	 */
	class SurveyViewHolder {

		RadioButton option1,option2,option3,option4,option5;
		RadioGroup optionGroup;
		TextView questionText;
		TextView commentText;

		SurveyViewHolder(View row)
		{
			option1 = (RadioButton) row.findViewById(R.id.radioButton1);
			option2 = (RadioButton) row.findViewById(R.id.radioButton2);
			option3 = (RadioButton) row.findViewById(R.id.radioButton3);
			option4 = (RadioButton) row.findViewById(R.id.radioButton4);
			option5 = (RadioButton) row.findViewById(R.id.radioButton5);
			optionGroup = (RadioGroup) row.findViewById(R.id.myRadioGroup);
			questionText = (TextView) row.findViewById(R.id.Question_Id);
			commentText=(TextView)row.findViewById(R.id.commentid);

		}


	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//init viewholder

		SurveyViewHolder viewHolder = null;

		// A new row is inflated and gets a holder stored in its tag; a recycled row reuses that
		// holder, so every field set below must be reset for the current position.
		if(convertView==null)
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.row_survey_question_list1, null);
			viewHolder = new SurveyViewHolder(convertView);

			convertView.setTag(viewHolder);


		}
		else
		{
			viewHolder = (SurveyViewHolder) convertView.getTag();
		}
		// Both tags are refreshed on every bind, so the listeners below read the position this
		// recycled row now shows, not the one it was first created for.
		viewHolder.optionGroup.setTag(new Integer(position));
		viewHolder.commentText.setTag(new Integer(position));

		// set survey questions
		viewHolder.questionText.setText("Q "  + questions.get(position).questionNumber+"." + questions.get(position).getQuestion());

		// The listener is attached before the saved choice is restored further down, so the
		// restore itself runs it. For an unanswered row, clearCheck reaches the default branch,
		// which resets that row's answer and question id and keeps its saved comment.
		viewHolder.optionGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
												 int checkedId) {
						try {
							// The tag and the captured position always match, since this listener
							// is recreated in the same getView call that set the tag.
							Integer pos =(Integer)group.getTag();
							RequestConfig config= selections.get(pos);

							switch(checkedId) {
								case R.id.radioButton1:
									config.checkedOption = 0;
									// Each button maps to the option at the same index, e.g. the
									// third button stores option 2's value and sets checkedOption
									// to 2.
									answerIds.set(pos, optionsPerQuestion.get(position).get(0).getValue());
									questionIds.set(pos, questions.get(position).getId());
									break;
								case R.id.radioButton2:
									config.checkedOption = 1;
									answerIds.set(pos, optionsPerQuestion.get(position).get(1).getValue());
									questionIds.set(pos, questions.get(position).getId());
									break;
								case R.id.radioButton3:
									config.checkedOption = 2;
									answerIds.set(pos, optionsPerQuestion.get(position).get(2).getValue());
									questionIds.set(pos, questions.get(position).getId());
									break;
								case R.id.radioButton4:
									config.checkedOption = 3;

									answerIds.set(pos, optionsPerQuestion.get(position).get(3).getValue());
									questionIds.set(pos, questions.get(position).getId());
									break;
								case R.id.radioButton5:
									config.checkedOption = 4;
									answerIds.set(pos, optionsPerQuestion.get(position).get(4).getValue());
									questionIds.set(pos, questions.get(position).getId());
									break;
								// Reached when the group is cleared (checkedId -1). It marks the
								// row unanswered with 1000; a comment added from the dialog stays.
								default:
									answerIds.set(pos, "");
									questionIds.set(pos, "");
									// commentDrafts changes only through the dialog's OK button,
									// so this sets the comment back to the last saved text, or to
									// an empty string if none was saved.
									commentTexts.set(pos, commentDrafts.get(pos));
									config.checkedOption = 1000;
									break;
							}
							Log.e("TAG", "List --- Question id = "
									+ questionIds);
							Log.e("TAG", "List --- Answer id = "
									+ answerIds);
						} catch (Exception e) {
						}

					}
				});

		// set option visibility as per number of options
		if(optionsPerQuestion.get(position).size()==0)
		{
			// Every branch sets all five buttons, so a recycled row that showed more options hides
			// the extras. A question with more than five options matches no branch and keeps the
			// buttons as the recycled row left them.
			viewHolder.option1.setVisibility(View.GONE);
			viewHolder.option2.setVisibility(View.GONE);
			viewHolder.option3.setVisibility(View.GONE);
			viewHolder.option4.setVisibility(View.GONE);
			viewHolder.option5.setVisibility(View.GONE);
		}
		else if(optionsPerQuestion.get(position).size()==1)
		{
			viewHolder.option1.setVisibility(View.VISIBLE);
			viewHolder.option2.setVisibility(View.GONE);
			viewHolder.option3.setVisibility(View.GONE);
			viewHolder.option4.setVisibility(View.GONE);
			viewHolder.option5.setVisibility(View.GONE);

			viewHolder.option1.setText(optionsPerQuestion.get(position).get(0).getTitle());
		}
		else if(optionsPerQuestion.get(position).size()==2)
		{
			viewHolder.option1.setVisibility(View.VISIBLE);
			viewHolder.option2.setVisibility(View.VISIBLE);
			viewHolder.option3.setVisibility(View.GONE);
			viewHolder.option4.setVisibility(View.GONE);
			viewHolder.option5.setVisibility(View.GONE);

			viewHolder.option1.setText(optionsPerQuestion.get(position).get(0).getTitle());
			viewHolder.option2.setText(optionsPerQuestion.get(position).get(1).getTitle());
		}
		else if(optionsPerQuestion.get(position).size()==3)
		{
			viewHolder.option1.setVisibility(View.VISIBLE);
			viewHolder.option2.setVisibility(View.VISIBLE);
			viewHolder.option3.setVisibility(View.VISIBLE);
			viewHolder.option4.setVisibility(View.GONE);
			viewHolder.option5.setVisibility(View.GONE);

			viewHolder.option1.setText(optionsPerQuestion.get(position).get(0).getTitle());
			viewHolder.option2.setText(optionsPerQuestion.get(position).get(1).getTitle());
			viewHolder.option3.setText(optionsPerQuestion.get(position).get(2).getTitle());
		}
		else if(optionsPerQuestion.get(position).size()==4)
		{
			viewHolder.option1.setVisibility(View.VISIBLE);
			viewHolder.option2.setVisibility(View.VISIBLE);
			viewHolder.option3.setVisibility(View.VISIBLE);
			viewHolder.option4.setVisibility(View.VISIBLE);
			viewHolder.option5.setVisibility(View.GONE);

			viewHolder.option1.setText(optionsPerQuestion.get(position).get(0).getTitle());
			viewHolder.option2.setText(optionsPerQuestion.get(position).get(1).getTitle());
			viewHolder.option3.setText(optionsPerQuestion.get(position).get(2).getTitle());
			viewHolder.option4.setText(optionsPerQuestion.get(position).get(3).getTitle());
		}
		else if(optionsPerQuestion.get(position).size()==5)
		{
			viewHolder.option1.setVisibility(View.VISIBLE);
			viewHolder.option2.setVisibility(View.VISIBLE);
			viewHolder.option3.setVisibility(View.VISIBLE);
			viewHolder.option4.setVisibility(View.VISIBLE);
			viewHolder.option5.setVisibility(View.VISIBLE);

			viewHolder.option1.setText(optionsPerQuestion.get(position).get(0).getTitle());
			viewHolder.option2.setText(optionsPerQuestion.get(position).get(1).getTitle());
			viewHolder.option3.setText(optionsPerQuestion.get(position).get(2).getTitle());
			viewHolder.option4.setText(optionsPerQuestion.get(position).get(3).getTitle());
			viewHolder.option5.setText(optionsPerQuestion.get(position).get(4).getTitle());
		}

		// The restore fires the listener set above. A checked button records its option again with
		// the same value, and clearCheck takes the default branch.
		if(selections.get(position).checkedOption==1000)
		{
			viewHolder.optionGroup.clearCheck();
		}
		else
		{
			// checkedOption is used directly as the group's child index, so a value of 2 checks
			// the group's third child.
			View view = viewHolder.optionGroup.getChildAt(selections.get(position).checkedOption);
			RadioButton button = (RadioButton)view ;
			button.setChecked(true);
		}

		// open comment box on click
		viewHolder.commentText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the row's current position from the tag and opens the dialog at a fixed
				// 800 by 600 base size.
				Integer position1 = (Integer)v.getTag();
				Log.e("position", "position1 = " + position1);
				showCommentDialog(context, 800, 600, position1);

			}
		});

		return convertView;
	}
}
