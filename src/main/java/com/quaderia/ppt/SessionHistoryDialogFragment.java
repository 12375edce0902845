/*
 * Shows a dialog that asks which sessions to view and passes the choice to the host activity
 * through SessionHistoryFragmentListener. Each exit path puts one "sessionType" string into a new
 * Bundle: "activeSession" or "completedSession" from the two buttons, or "canceled" from the back
 * key. It then calls onFinishSessionHistoryFragment and dismisses the dialog. The host activity
 * must implement the listener interface, because getActivity() is cast to it without a check.
 */
package com.quaderia.ppt;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class SessionHistoryDialogFragment extends SherlockDialogFragment {
	public interface SessionHistoryFragmentListener {
		void onFinishSessionHistoryFragment(Bundle b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_session_history_choice,
				container, false);

		getDialog().setTitle("Choose Sessions To View");

		view.findViewById(R.id.btn_sessionHistoryTypeFrag_active)
				.setOnClickListener(sessionHistoryTypeFragBtnListener);
		view.findViewById(R.id.btn_sessionHistoryTypeFrag_played)
				.setOnClickListener(sessionHistoryTypeFragBtnListener);

		// Back is intercepted so that leaving the dialog also reports "canceled" to the host, and
		// returning true stops the default back handling.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Bundle b = new Bundle();
					b.putString("sessionType", "canceled");
					SessionHistoryFragmentListener activity = (SessionHistoryFragmentListener) getActivity();
					activity.onFinishSessionHistoryFragment(b);
					dismiss();
					return true;
				} // method should return true if the key event was handled
				return false;
			}
		});

		return view;
	}

	/**
	 * Both buttons share this listener, which picks a branch by view id. Any other id falls
	 * through the switch and leaves the dialog open.
	 */
	public View.OnClickListener sessionHistoryTypeFragBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			Bundle b;
			switch (v.getId()) {
			case R.id.btn_sessionHistoryTypeFrag_active:
				// subfragment will show active sessions
				b = new Bundle();
				b.putString("sessionType", "activeSession");
				SessionHistoryFragmentListener activityActive = (SessionHistoryFragmentListener) getActivity();
				activityActive.onFinishSessionHistoryFragment(b);
				dismiss();
				break;
			case R.id.btn_sessionHistoryTypeFrag_played:
				// subfragment will show completed sessions
				b = new Bundle();
				b.putString("sessionType", "completedSession");
				SessionHistoryFragmentListener activity = (SessionHistoryFragmentListener) getActivity();
				activity.onFinishSessionHistoryFragment(b);
				dismiss();
				break;
			}
		}
	};
}
