/*
 * Lets the user page through a set of images in a ViewFlow and pick one. The caller supplies paths
 * with setImagePaths before onActivityCreated, where the adapter is built from them, and sets a
 * listener with setListener. The previous and next buttons step the flow by one, onSwitched hides
 * whichever arrow has nowhere to go, and OK closes the dialog and reports the current position.
 * The flow is a square four-fifths of the screen width, and onStart gives the window the same
 * width.
 */
package com.ixsavan.idi.dialog;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiButton;

import java.util.ArrayList;
import java.util.List;

import org.taptwo.android.widget.ViewFlow;

import unnamed.CommonUtils;
import unnamed.ImageGridAdapter;
import unnamed.ImageSelectListener;

public class SelectImageDialog extends DialogFragment implements View.OnClickListener, ViewFlow.ViewSwitchListener
{
	private iDiButton okButton;
	private ViewFlow imageFlow;
	private ImageGridAdapter imageAdapter;
	/**
	 * Null until setImagePaths is called; onActivityCreated hands this list to the adapter.
	 */
	private List<String> imagePaths;
	private ImageSelectListener listener;
	private ImageButton previousButton;
	private ImageButton nextButton;
	private int selectedIndex;
	private int flowSize;

	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container,
			android.os.Bundle savedInstanceState)
	{
		View result = inflater.inflate(R.layout.dialog_select_image, container,
				false);

		okButton = (iDiButton) result.findViewById(R.id.bt_select_image_ok);
		okButton.setOnClickListener(this);

		imageFlow = (ViewFlow) result.findViewById(R.id.viewflow_list_image);
		
		previousButton = (ImageButton) result.findViewById(R.id.image_button_previous_image);
		nextButton = (ImageButton) result.findViewById(R.id.image_button_next_image);
		
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// The flow starts at position 0, so the previous arrow starts hidden.
		previousButton.setVisibility(View.INVISIBLE);
		
		// Example: a 1080-pixel-wide screen gives 1080 * 4 / 5 = 864 pixels for both sides of the
		// flow, with integer division rounding down.
		flowSize = CommonUtils.getScreenWidth() * 4 / 5;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(flowSize, flowSize);
		
		imageFlow.setLayoutParams(params);
		imageFlow.setOnViewSwitchListener(this);
		
		return result;
	}

	public void onStart()
	{
		super.onStart();
		
		// The window exists by onStart. Its width is matched to the flow, and its height wraps the
		// content.
		getDialog().getWindow().setLayout(flowSize, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void onActivityCreated(android.os.Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		getDialog().setTitle(R.string.update_place_select_image_title);
		
		// imagePaths must already be set here, because the adapter receives the list as it stands
		// at this point.
		imageAdapter = new ImageGridAdapter(getActivity(), imagePaths);

		imageFlow.setAdapter(imageAdapter);
		imageAdapter.notifyDataSetChanged();
	}

	public final void setImagePaths(String[] paths)
	{
		// Each call replaces the list with a new copy of the array, so a call made after
		// onActivityCreated does not reach the existing adapter.
		imagePaths = new ArrayList<String>();

		for (String string : paths)
		{
			imagePaths.add(string);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bt_select_image_ok:

			// The dialog is dismissed first; the listener then receives the flow's selected
			// position, a 0-based index into the paths.
			getDialog().dismiss();

			if (listener != null)
			{
				listener.onImageSelected(imageFlow.getSelectedItemPosition());
			}

			break;
			
		case R.id.image_button_next_image:
			selectedIndex = imageFlow.getSelectedItemPosition();
			
			// Example: with 3 images, nothing happens at position 2, and from position 1 the flow
			// moves to position 2.
			if (selectedIndex < imageAdapter.getCount()-1) // if not last page
			{
				imageFlow.setSelection(selectedIndex + 1);
			}
			break;
			
		case R.id.image_button_previous_image:
			selectedIndex = imageFlow.getSelectedItemPosition();
			
			if (selectedIndex > 0) // if not first page
			{
				imageFlow.setSelection(selectedIndex - 1);
			}
			
			break;

		default:
			break;
		}
	}

	public final void setListener(ImageSelectListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onSwitched(View view, int position)
	{
		// Both arrows are shown first and then hidden at the ends. With one image, position 0 is
		// also the last position, so both arrows end up hidden.
		if(previousButton.getVisibility() != View.VISIBLE)
		{
			previousButton.setVisibility(View.VISIBLE);
		}
		if(nextButton.getVisibility() != View.VISIBLE)
		{
			nextButton.setVisibility(View.VISIBLE);
		}
		if(position == imageAdapter.getCount()-1)
		{
			nextButton.setVisibility(View.INVISIBLE);
		}
		if(position == 0)
		{
			previousButton.setVisibility(View.INVISIBLE);
		}
	}
}
