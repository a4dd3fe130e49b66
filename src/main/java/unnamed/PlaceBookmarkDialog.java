/*
 * Builds the bookmark dialog for a place, with a text field that filters or creates labels and two
 * checkbox lists backed by BookmarkLabelAdapter. showDialog inflates the views, sends a
 * "GetPlaceLabels" request for the place and shows the dialog. The response handler then splits
 * the labels into the two lists by their mine flag and creates the adapters. This class and both
 * adapters share selectedLabels, which the save button hands to the LabelsSaveListener. The dialog
 * field is static, so one bookmark dialog shows at a time.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiButton;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.LabelEntity;
import com.ixsavan.idi.entities.response.PlaceLabelsResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.ArrayList;
import java.util.List;

public final class PlaceBookmarkDialog
implements TextWatcher, View.OnClickListener {
  Context context;

  BookmarkLabelAdapter ownerAdapter;
  BookmarkLabelAdapter labelAdapter;
  /**
   * Shared with both adapters, which add and remove names in it directly; showDialog resets it to
   * an empty list.
   */
  List<String> selectedLabels;

  List<LabelEntity> labels;
  List<LabelEntity> ownerLabels;
  ListView ownerList;
  ListView labelList;
  private String placeId;
  private boolean loadPending = true;
  private EditText bookmarkInput;
  private iDiButton bookmarkButton;
  private iDiButton cancelButton;
  private View createButton;
  /**
   * The reply may arrive off the UI thread, so all handling is posted through the Activity;
   * context must therefore be an Activity or the cast throws ClassCastException.
   */
  private ResponseListener responseHandler = new ResponseListener() {
    @Override
    public final void onResponse(final ServerResponse response) {
      ((Activity) context).runOnUiThread(new Runnable() {
        @Override
        public final void run() {
          // A null response is reported with code -1001, and any other nonzero code is passed
          // through unchanged.
          if (response == null) {
            CommonUtils.handleErrorCode(context, -1001);
          } else if (response.errorCode == 0) {
            final PlaceLabelsResponse res = (PlaceLabelsResponse) response;
            // With showOwnerLabels, the server list replaces the names passed to showDialog.
            // Otherwise server labels are merged into them, keeping the local entries and their
            // checked flags.
            if (PlaceBookmarkDialog.this.showOwnerLabels) {
              labels = res.labels;
            } else {
              if (res.labels != null) {
                if (labels == null) {
                  labels = new ArrayList<LabelEntity>();
                }
                // add only the server labels whose names are not listed yet
                for (final LabelEntity label2 : res.labels) {
                  // i counts local labels with the same name. For example, local checked "a" and
                  // "b" with server "b" and "c" give a, b, c, where b stays the local checked
                  // entry.
                  int i = 0;
                  for (final LabelEntity label : labels) {
                    final Object temp = label.name;
                    if (label2.name.equals(temp)) {
                      i++;
                    }
                  }
                  if (i == 0) {
                    labels.add(label2);
                  }
                }
              }
            }
            // Entries with mine set go only to ownerLabels. The others stay in labels and, when
            // showOwnerLabels is false, are also put in ownerLabels, so that list shows them all.
            try {
              PlaceBookmarkDialog.this.ownerLabels = new ArrayList<LabelEntity>();
              if (labels != null) {
                final List<LabelEntity> clone = labels;
                labels = new ArrayList<LabelEntity>();
                for (final LabelEntity label : clone) {
                  if (label.mine) {
                    ownerLabels.add(label);
                  } else {
                    labels.add(label);
                    if (!PlaceBookmarkDialog.this.showOwnerLabels) {
                      ownerLabels.add(label);
                    }
                  }
                }
              }
              // Without showOwnerLabels, labelList gets no adapter and labelAdapter stays null,
              // which onClick and onTextChanged test for.
              if (PlaceBookmarkDialog.this.showOwnerLabels) {
                PlaceBookmarkDialog.this.labelAdapter = new BookmarkLabelAdapter(
                    PlaceBookmarkDialog.this, labels);
                labelList.setAdapter(PlaceBookmarkDialog.this.labelAdapter);
              }
              PlaceBookmarkDialog.this.ownerAdapter = new BookmarkLabelAdapter(
                  PlaceBookmarkDialog.this, ownerLabels);
              ownerList.setAdapter(PlaceBookmarkDialog.this.ownerAdapter);
              refreshLists();
            } catch (final Exception ex) {
              ex.toString();
            }
          } else {
            CommonUtils.handleErrorCode(context, response.errorCode);
          }
        }
      });
    }
  };
  boolean showOwnerLabels = false;

  /**
   * Clearing the static reference means a new PlaceBookmarkDialog passes the showing check in
   * showDialog even while an earlier one is still on screen.
   */
  public PlaceBookmarkDialog(String placeId, Context context,
      boolean showOwnerLabels) {
    this.placeId = placeId;
    this.context = context;
    this.showOwnerLabels = showOwnerLabels;
    dialog = null;
  }

  static AlertDialog dialog;

  /**
   * Does nothing while the shared dialog is showing. Each passed name becomes a checked
   * LabelEntity, and a null list keeps whatever labels already holds.
   */
  public final void showDialog(final List<String> placeLabels) {
    if (dialog == null || !dialog.isShowing()) {
      if (placeLabels != null) {
        this.labels = new ArrayList<LabelEntity>();
        for (final String label : placeLabels) {
          LabelEntity labelEntity = new LabelEntity();
          labelEntity.name = label;
          labelEntity.checked = true;
          this.labels.add(labelEntity);
        }
      }

      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      View dialogView = View.inflate(context, R.layout.dialog_bookmark_place,
          null);
      builder.setView(dialogView);

      labelList = (ListView) dialogView
          .findViewById(R.id.lv_bookmark_place_list);
      ownerList = (ListView) dialogView
          .findViewById(R.id.lv_bookmark_place_owner_list);
      bookmarkInput = (EditText) dialogView
          .findViewById(R.id.et_bookmark_place_bookmark);
      createButton = dialogView.findViewById(R.id.bt_bookmark_place_create);
      bookmarkButton = (iDiButton) dialogView
          .findViewById(R.id.bt_bookmark_place_bookmark);
      cancelButton = (iDiButton) dialogView
          .findViewById(R.id.bt_bookmark_place_cancel);

      bookmarkInput.addTextChangedListener(this);
      createButton.setOnClickListener(this);
      cancelButton.setOnClickListener(this);

      // Create starts enabled only if the field has text; onTextChanged updates it only once
      // ownerAdapter exists.
      createButton.setEnabled(bookmarkInput.getText().toString().length() > 0);
      loadPending = true;
      labelAdapter = null;
      ownerAdapter = null;
      selectedLabels = new ArrayList<String>();
      if (loadPending) {
        final String labelsText = "" + this.labels;
        CommonSerializable getPlaceLabelsRequest = new CommonSerializable();
        getPlaceLabelsRequest.id = this.placeId;
        // The request is asynchronous, so the dialog below is shown before any labels arrive and
        // its lists start without adapters.
        ServerCall.sendRequest(context, "GetPlaceLabels", getPlaceLabelsRequest,
            responseHandler, PlaceLabelsResponse.class);
        loadPending = false;
      }

      dialog = builder.create();
      dialog.show();

      // Without showOwnerLabels the title view is hidden.
      if (!this.showOwnerLabels) {
        final TextView title = (TextView) dialogView
            .findViewById(R.id.tv_bookmark_place_title);
        title.setVisibility(View.GONE);
      }
    }
  }

  /**
   * bookmarkButton is found only in showDialog, so this must be called after it. Save passes the
   * live selectedLabels list, not a copy, and then dismisses.
   */
  public final void setOnSaveListener(final LabelsSaveListener saveListener) {
    bookmarkButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(final View v) {
        saveListener.onLabelsChanged(selectedLabels);
        dialog.dismiss();
      }
    });
  }

  /**
   * Exact, case-sensitive name match returning the first index, or -1 when there is no match or
   * the list is null.
   */
  final static private int indexOfLabel(final String name,
      final List<LabelEntity> labels) {
    if (labels != null) {
      for (int i = 0, max = labels.size(); i < max; i++) {
        if (labels.get(i).name.equals(name)) {
          return i;
        }
      }
    }
    return -1;
  }

  @Override
  public final void onClick(final View v) {
    // Any exception thrown while handling a click is caught and dropped, leaving the lists and
    // field as they were at that point.
    try {
      switch (v.getId()) {
      case R.id.bt_bookmark_place_create:
        // The empty check, lookups and new label names all use the trimmed text.
        if (bookmarkInput.getText().toString().trim().isEmpty()) {
          CommonUtils.showToastResource(context, R.string.alert_empty_label);
          break;
        }
        final int pos = indexOfLabel(bookmarkInput.getText().toString().trim(),
            this.labels);
        final int pos2 = indexOfLabel(bookmarkInput.getText().toString()
            .trim(), this.ownerLabels);
        // Typing "gym" when neither list holds it adds a checked "gym" to ownerLabels and selects
        // it. When both lists hold the name, the entry in labels wins.
        if (pos == -1 && pos2 == -1) {
          // a new label goes to the owner list, checked
          if (this.selectedLabels == null) {
            this.selectedLabels = new ArrayList<String>();
          }
          final LabelEntity tempLabel = new LabelEntity();
          tempLabel.checked = true;
          tempLabel.name = bookmarkInput.getText().toString().trim();
          this.ownerLabels.add(tempLabel);
          final BookmarkLabelAdapter adapt = this.ownerAdapter;
          final ListView listView = ownerList;
          // Without an owner adapter yet, a one-label adapter is set on the list directly, and its
          // constructor selects the name. The ownerAdapter field stays null in this branch.
          if (adapt == null) {
            listView.setAdapter(new BookmarkLabelAdapter(
                PlaceBookmarkDialog.this, tempLabel));
          } else {
            adapt.addLabel(tempLabel);
            adapt.notifyDataSetChanged();
          }
          CommonUtils.fitListViewHeight(listView);
        } else if (pos != -1) {
          final LabelEntity tempLabel = this.labels.get(pos);
          tempLabel.checked = true;
          if (this.selectedLabels == null) {
            this.selectedLabels = new ArrayList<String>();
          }
          // The contains check keeps a name from being selected twice through this path.
          if (!this.selectedLabels.contains(tempLabel.name)) {
            this.selectedLabels.add(tempLabel.name);
          }
          if (this.labelAdapter != null) {
            // showAll clears any filter so the newly checked label is visible.
            this.labelAdapter.showAll();
          }
          CommonUtils.fitListViewHeight(labelList);
        } else {
          final LabelEntity tempLabel = this.ownerLabels.get(pos2);
          tempLabel.checked = true;
          if (this.selectedLabels == null) {
            this.selectedLabels = new ArrayList<String>();
          }
          if (!this.selectedLabels.contains(tempLabel.name)) {
            this.selectedLabels.add(tempLabel.name);
          }
          // Clears the owner list's filter so the checked label shows.
          this.ownerAdapter.showAll();
          CommonUtils.fitListViewHeight(ownerList);
        }
        // Clearing the text fires onTextChanged, which resets both lists to showAll and disables
        // Create once ownerAdapter exists.
        bookmarkInput.setText("");
        // The keyboard is hidden only while the field is still attached to a window.
        if (bookmarkInput.getWindowToken() != null) {
          ((InputMethodManager) this.context
              .getSystemService(Activity.INPUT_METHOD_SERVICE))
              .hideSoftInputFromWindow(bookmarkInput.getWindowToken(), 0);
        }
        break;
      case R.id.bt_bookmark_place_cancel:
        dismissDialog();
        break;
      default:
        break;
      }
    } catch (final Exception ex) {
    }
  }

  /**
   * Acts on the shared static dialog, so it closes whichever bookmark dialog is showing.
   */
  public static void dismissDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  @Override
  public final void afterTextChanged(final Editable s) {
  }

  @Override
  public final void beforeTextChanged(final CharSequence s, final int start,
      final int count, final int after) {
  }

  @Override
  public final void onTextChanged(final CharSequence s, final int start,
      final int before, final int count) {
    // Until the response creates ownerAdapter, typing neither filters nor changes the Create
    // button.
    if (this.ownerAdapter != null) {
      if (bookmarkInput.getText().toString().length() > 0) {
        if (this.labelAdapter != null) {
          // Filtering uses the untrimmed text while Create trims it, so "gym " filters on the
          // trailing space too.
          this.labelAdapter.filter(bookmarkInput.getText().toString());
        }
        this.ownerAdapter.filter(bookmarkInput.getText().toString());
        createButton.setEnabled(true);
      } else {
        if (this.labelAdapter != null) {
          this.labelAdapter.showAll();
        }
        this.ownerAdapter.showAll();
        createButton.setEnabled(false);
      }
      refreshLists();
    }
  }

  /**
   * Calls CommonUtils.fitListViewHeight on both lists after their contents change.
   */
  final void refreshLists() {
    CommonUtils.fitListViewHeight(labelList);
    CommonUtils.fitListViewHeight(ownerList);
  }
}
