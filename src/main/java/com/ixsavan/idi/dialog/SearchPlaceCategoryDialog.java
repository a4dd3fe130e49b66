/*
 * Presents a two-level place category picker in an AlertDialog that it builds from the context
 * given at construction. It also keeps a PlaceCategoryCallback, which the static getCallback
 * exposes. showDialog inflates the grid and opens at the top level. showCategories and
 * showSubCategories swap between a SearchCategoryAdapter and a SubCategoryAdapter and record the
 * level, and the back key either returns to the top level or closes the dialog. The AlertDialog
 * lives in a static field shared by every instance, and the dismiss listener clears it.
 */
package com.ixsavan.idi.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.ixsavan.idi.R;

import unnamed.SearchCategoryAdapter;
import unnamed.PlaceCategoryCallback;
import unnamed.SubCategoryAdapter;

@SuppressLint("ValidFragment")
public class SearchPlaceCategoryDialog extends DialogFragment
{
	
	/**
	 * 0 for the top-level grid, 1 for a subcategory grid; it decides what the back key does.
	 */
	int level;
	
	private PlaceCategoryCallback callback;
	
	private int categoryType;
	private static AlertDialog categoryDialog;
	private GridView categoryGrid;
	
	private SearchCategoryAdapter categoryAdapter;
	private SubCategoryAdapter subCategoryAdapter;
	
	private Context context;
	
	/**
	 * The context and callback are held in fields; the dialog is built from this context in
	 * showDialog rather than from an attached activity.
	 */
	public SearchPlaceCategoryDialog(Context dialogContext, PlaceCategoryCallback callback, int type)
	{
		level = 0;
		categoryType = type;
		context = dialogContext;
		this.callback = callback;
	}
	
	public void showSubCategories(int topCategory)
	{
		// Requires showDialog to have run, since categoryGrid is assigned only there. Only one
		// adapter field is non-null at a time.
		subCategoryAdapter = new SubCategoryAdapter(this, topCategory);
		
		categoryGrid.setAdapter(subCategoryAdapter);
		
		categoryAdapter = null;
		level = 1;
	}
	
	public void showCategories()
	{
		categoryAdapter = new SearchCategoryAdapter(this);
		
		categoryGrid.setAdapter(categoryAdapter);
		
		subCategoryAdapter = null;
		
		level = 0;
	}
	
	public static AlertDialog getCategoryDialog()
	{
		return categoryDialog;
	}
	
	public static void dismissCategoryDialog()
	{
		if (categoryDialog != null && categoryDialog.isShowing())
		{
			categoryDialog.dismiss();
		}
	}
	
	public void showDialog()
	{
		
		// A new dialog is built when none is stored, it is not showing, or its decor view has lost
		// its parent window; a dialog that is still attached and showing is left alone.
		if (categoryDialog == null || !categoryDialog.isShowing()
				|| categoryDialog.getWindow().getDecorView().getParent() == null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			
			@SuppressLint("InflateParams")
			View view = View.inflate(context, R.layout.fragment_place_category_list, null);
			
			builder.setView(view);
			
			categoryGrid = (GridView) view.findViewById(R.id.lv_place_category_list);
			
			// Runs after the grid is found and before the dialog is created, so the dialog opens
			// at the top level with level 0.
			showCategories();
			
			categoryDialog = builder.create();
			// With cancelable false, back presses do nothing by default; closing goes through the
			// key listener or dismissCategoryDialog.
			categoryDialog.setCancelable(false);
			
			categoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					// Comparing with the stored dialog keeps a newer dialog in the field when an
					// older one is dismissed late.
					if (categoryDialog == dialog)
					{
						categoryDialog = null;
					}
				}
			});
			
			categoryDialog.show();
			
			categoryDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener()
			{
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// Acting only on ACTION_DOWN keeps a single back press from dismissing right
					// after stepping up.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
					{
						if (level == 0)
						{
							dialog.dismiss();
						}
						else
						{
							showCategories();
						}
					}
					
					// The key is never reported as consumed, but the non-cancelable dialog ignores
					// the default back handling.
					return false;
				}
			});
		}
	}
	
	public static PlaceCategoryCallback getCallback(SearchPlaceCategoryDialog dialog)
	{
		return dialog.callback;
	}
	
	public static int getCategoryType(SearchPlaceCategoryDialog dialog)
	{
		return dialog.categoryType;
	}
	
	public static Context getDialogContext(SearchPlaceCategoryDialog searchPlaceCategoryDialog)
	{
		return searchPlaceCategoryDialog.context;
	}
}
