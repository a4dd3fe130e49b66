/*
 * Lets a text field hold a day-month-year date: showDatePicker opens a dialog seeded from the
 * field's text, or from today's date when the text is empty or unparsable, and writes the picked
 * date back; parseDate turns such text into epoch milliseconds.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.view.Gravity;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class DatePickerUtils {

    /**
     * Shows a date picker initialised from the text field and writes the chosen date back to it.
     *
     * @param inputText field holding a date as dd-MM-yyyy
     */
    public static void showDatePicker(final EditText inputText) {
        // Defaults to today in the device time zone, kept whenever the field's text is empty or
        // cannot be parsed.
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String currentDate = inputText.getText().toString();

        if (!currentDate.equals("")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "dd-MM-yyyy", Locale.getDefault());
            Date date;
            try {
                // Calendar months are zero-based, so the month read from the parsed date can be
                // handed straight to the dialog.
                date = dateFormat.parse(currentDate);
                GregorianCalendar birth = new GregorianCalendar();
                birth.setTime(date);
                day = birth.get(Calendar.DAY_OF_MONTH);
                month = birth.get(Calendar.MONTH);
                year = birth.get(Calendar.YEAR);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        OnDateSetListener datepickerListener = new OnDateSetListener() {
            // called when the user sets a date
            @Override
            public void onDateSet(DatePicker view, int selectedYear,
                                  int selectedMonth, int selectedDay) {
                // selectedMonth is zero-based, hence the +1: index 2 is written as 3. Day and
                // month are not zero-padded, so day 5 with month index 2 becomes "5-3-" plus the
                // year; dd-MM-yyyy still parses this back because SimpleDateFormat ignores letter
                // counts for dash-separated numbers.
                String dateString = new StringBuilder()
                        .append(selectedDay)
                        .append("-")
                        .append(selectedMonth + 1)
                        .append("-")
                        .append(selectedYear).toString();
                inputText.setText(dateString);
            }
        };

        DatePickerDialog datePicker = new DatePickerDialog(inputText.getContext(),
                datepickerListener,
                year, month, day);

        // Hides the dialog's title bar; window features must be requested before show, so this and
        // the gravity change come first.
        datePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePicker.getWindow().getAttributes().gravity = Gravity.CENTER;
        datePicker.show();

    }

    /**
     * Parses dd-MM-yyyy text into milliseconds since the epoch at local midnight of that day;
     * unparsable text returns 0, the same value the epoch instant itself has.
     */
    public static long parseDate(String dateString){
        long milliseconds = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        try {
            Date date = dateFormat.parse(dateString);
            milliseconds =  date.getTime();

        } catch (ParseException e) {}

        return milliseconds;

    }
}
