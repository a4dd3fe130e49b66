/*
 * Shows a list dialog of string choices and reports the tapped index to a listener. Callers set
 * the public static title, selectedIndex and checkedItems before calling show, which passes them
 * to a SuggestionAdapter to mark and configure the rows. One static instance holds the dialog;
 * select clears it, so the next show builds a fresh dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixsavan.idi.R;

public final class ChoiceDialog implements AdapterView.OnItemClickListener
{
	public static String title;
	public static int[] checkedItems;
	public static int selectedIndex;
	public static ChoiceDialog instance;

	private AlertDialog dialog;
	private ItemSelectListener listener;

	/**
	 * Private, so instances come only from show; it registers itself as the shared instance even
	 * though show also assigns it.
	 */
	private ChoiceDialog(Context context) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);

		final View view = LayoutInflater.from(context)
				.inflate(R.layout.dialog_list_common, null);
		listView = (ListView) view.findViewById(R.id.dialog_id_list_common);
		
		builder.setView(view);
		
		instance = this;
		dialog = builder.create();
	}

	public static void show(Context context,
							String[] suggestions,
							ItemSelectListener listener)
	{
		// A new adapter is built on every call, even when the showing instance is reused.
		final SuggestionAdapter adapter = new SuggestionAdapter(context);

		adapter.setSuggestions(suggestions);

		adapter.markChecked(title);
		adapter.setViewMode(selectedIndex);
		adapter.setValues(checkedItems);

		// One instance is reused while its dialog is showing; otherwise the next show builds a new
		// dialog.
		if (instance == null || !instance.dialog.isShowing()) {
			instance = new ChoiceDialog(context);
		}
		instance.listView.setAdapter(adapter);
		instance.adapter = adapter;
		instance.listView.setOnItemClickListener(instance);
		// On reuse, the earlier caller's listener is replaced, so only the latest caller hears the
		// selection.
		instance.listener = listener;
		adapter.notifyDataSetChanged();

		instance.dialog.show();
	}

	ListView listView;
	BaseAdapter adapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		select(position);
	}

	/**
	 * Reports the index first, then dismisses the dialog and clears the shared instance.
	 */
	public void select(int index) {
		listener.onItemSelected(index);
		
		instance.dialog.dismiss();
		instance = null;
	}
}
