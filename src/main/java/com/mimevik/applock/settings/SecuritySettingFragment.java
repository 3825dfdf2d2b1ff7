/*
 * Edits the recovery question, answer and email that are stored under Security Question, Security
 * Answer and Email. Each field is prefilled unless its stored value equals Nothing Found, compared
 * without case. An email with no stored value falls back to EmailDefaults. Saving writes all three
 * values only when the answer check and the email check both pass; otherwise a toast is shown and
 * nothing is stored.
 */
package com.mimevik.applock.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mimevik.applock.R;
import com.mimevik.applock.utils.EmailDefaults;
import com.mimevik.applock.utils.PrefsHelper;

public class SecuritySettingFragment extends Fragment {
	Button saveButton;

	EditText answerEdit, questionEdit, emailEdit;

	View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.security_setting, container, false);
		bindViews(rootView);
		String question=PrefsHelper.getValue("Security Question",getActivity());
		String answer=PrefsHelper.getValue("Security Answer",getActivity());
		String securityMail=PrefsHelper.getValue("Email",getActivity());
		// Nothing Found is treated as the marker for a missing value, so the field is left empty
		// rather than showing that text.
		if(!question.equalsIgnoreCase("Nothing Found"))
			questionEdit.setText(question);
		if(!answer.equalsIgnoreCase("Nothing Found"))
			answerEdit.setText(answer);
		if(!securityMail.equalsIgnoreCase("Nothing Found"))
			emailEdit.setText(securityMail);
		else
			emailEdit.setText(EmailDefaults.getDefaultEmail(getActivity()));

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isAnswerValid()) {
					// An empty email fails the length check even if isValidEmail were to accept
					// it. For example, a blank field has length 0, so the save is rejected with
					// the mail toast.
					if(PrefsHelper.isValidEmail(emailEdit.getText().toString())&&emailEdit.getText().length()>0) {
						// All three values are written together, so a save never stores only part
						// of the set.
						PrefsHelper.setValue("Security Question", questionEdit.getText().toString(), getActivity());
						PrefsHelper.setValue("Security Answer",answerEdit.getText().toString(),getActivity());
						PrefsHelper.setValue("Email", emailEdit.getText().toString(), getActivity());
					}
					else
						Toast.makeText(getActivity(),"Please Enter Valid Mail",Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(getActivity(),"Security answer must have minimum 3 letters",Toast.LENGTH_SHORT).show();
				}
			}
		});

		return rootView;
	}



	private void bindViews(View v){
		saveButton = (Button) v.findViewById(R.id.save_security);
		answerEdit = (EditText) v.findViewById(R.id.sec_answer);
		questionEdit = (EditText) v.findViewById(R.id.sec_quesion);
		emailEdit=(EditText)v.findViewById(R.id.email_edit);
	}

	/**
	 * A question that is empty after trimming makes any answer valid. Otherwise the trimmed answer
	 * needs at least 3 characters. For example, "ab " trims to "ab", which has length 2, so the
	 * check returns false and the minimum-letters toast is shown.
	 */
	public boolean isAnswerValid(){
		if(questionEdit.getText().toString().trim().length()>0){
			if(answerEdit.getText().toString().trim().length()>=3)
				return true;
			else
				return false;
		}
		else
			return true;
	}


}
