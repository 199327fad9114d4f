/*
 * Lets the user pick a start and end day on an embedded Caldroid calendar and exports the food
 * data for that range as a CSV file sent through a share intent. Each tap goes to
 * onCalendarDateClick, which moves the selection through none, start only, and full range, keeps
 * the start not after the end, swaps the hint text for the export button, and repaints the month
 * through setCustomResourceForDates. That repaint reads every day of the shown month from
 * ALPPersistDatabase and relies on mCurrentMonth and mCurrentYear, which onChangeMonth keeps
 * current. The export button writes the file only when both dates are set and shows an error toast
 * when no file results.
 */
package com.talnemex.mevalia.export;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.core.ALPBaseNavigationActivity;
import com.talnemex.mevalia.core.ALPCalendarBaseFragment;
import com.talnemex.mevalia.core.ALPDailyEmbeddedCalendarFragment;
import com.talnemex.mevalia.dailyprotocol.calendar.adapter.ALPCaldroidDailyProtocolGridAdapter;
import com.talnemex.mevalia.database.ALPPersistDatabase;
import com.talnemex.mevalia.model.ALPDay;
import com.talnemex.mevalia.utils.ALPUtils;
import com.talnemex.mevalia.utils.DateUtils;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CaldroidListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;

/**
 *
 * Caldroid fragment used for selecting begin and end date of selected
 * export period.
 *
 */
public class ALPCaldroidExportFragment extends ALPCalendarBaseFragment {

    /**
     * Screen states for showExportTextOrExportButton; the values are only compared for equality,
     * so any distinct ints work.
     */
    private static final int SHOW_FIRST_DATE = 0;
    private static final int SHOW_SECOND_DATE = 1;
    private static final int SHOW_EXPORT_BUTTON = 3;
    /**
     * Lets the first onResume skip the repaint, so only later resumes redraw the stored month with
     * fresh database data.
     */
    private boolean mFirstTime = true;
    Button mExportButton;
    /**
     * Null means not chosen yet; once both are set, checkStartEndDate ensures the start is not
     * after the end.
     */
    private Date mStartSelectionDate;
    private Date mEndSelectionDate;
    private View mRootView;
    private CaldroidFragment mCaldroidFragment;

    /**
     * Stored as passed to onChangeMonth and treated as 1-based, since every use subtracts 1 before
     * comparing with Calendar.MONTH; both stay 0 until the first month change.
     */
    private int mCurrentMonth;

    private int mCurrentYear;

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        // Dereferences mCaldroidFragment, so it only works after onCreateView has created the
        // calendar.
        return new ALPCaldroidDailyProtocolGridAdapter(getActivity(), month, year,
                mCaldroidFragment.getCaldroidData(), mCaldroidFragment.getExtraData());
    }

    /**
     * A date in March has Calendar.MONTH 2, so it matches only when mCurrentMonth is 3 and the
     * year equals mCurrentYear.
     */
    protected boolean isInCurrentMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);
        if (currentMonth == mCurrentMonth - 1 && currentYear == mCurrentYear) {
            return true;
        }
        return false;
    }

    /**
     * Compares year and day-of-year only, so two Dates at different hours of the same day count as
     * equal.
     */
    protected boolean isSameDates(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && (cal1
                .get(Calendar.DAY_OF_YEAR) == cal2
                .get(Calendar.DAY_OF_YEAR)));
    }

    /**
     * Walks every day of the given 1-based month, gives days with at least one food item a dark or
     * blue background, and clears all others.
     */
    protected void setCustomResourceForDates(int month, int year) {

        Calendar cal = Calendar.getInstance();

        Date today = new Date();
        cal.setTime(today);

        // Set date to first day of given month
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // The day is set to 1 before the month changes so that, for example, today being the 31st
        // cannot roll a 30-day target month into the following month.
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);

        Date startDayOfMonth = cal.getTime();

        // Get last date of the month
        cal.add(Calendar.MONTH, 1);
        // Next month's first day minus one day gives the last day; for February of a leap year
        // this goes to March 1 and back to February 29.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.DAY_OF_MONTH, -1);

        Date lastDayOfMonth = cal.getTime();
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDayOfMonth);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(lastDayOfMonth);

        // One connection serves the whole loop and is closed after it, with one dayForDate lookup
        // per day.
        ALPPersistDatabase db = new ALPPersistDatabase(getActivity());
        db.open();

        Date time = startCalendar.getTime();
        while (!startCalendar.after(endCalendar)) {
            // set backgrounds
            ALPDay aDay = db.dayForDate(time);
            // Days with no food items, or no record, have their background cleared, which also
            // removes highlights left over from an earlier selection.
            if (aDay != null && aDay.getFoodItems() != null && aDay.getFoodItems().size() > 0) {
                if (mStartSelectionDate != null && mEndSelectionDate != null) {
                    // The isSameDates checks make both ends inclusive even when the loop's Date
                    // carries a different time of day than the selected dates.
                    if ((time.after(mStartSelectionDate)
                            || isSameDates(time, mStartSelectionDate))
                            && (time.before(mEndSelectionDate)
                            || isSameDates(time, mEndSelectionDate))) {
                        // Days inside the selected range and today use the dark shape; other days
                        // with data use the blue one.
                        mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.alp_dark_shape_trinagle_selector), time);
                    } else {
                        if (DateUtils.isToday(time)) {
                            mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.alp_dark_shape_trinagle_selector), time);
                        } else {
                            mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.alp_blue_shape_triangle_selector), time);
                        }
                    }
                } else {
                    if (DateUtils.isToday(time)) {
                        mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.alp_dark_shape_trinagle_selector), time);
                    } else {
                        mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.alp_blue_shape_triangle_selector), time);
                    }
                }
            } else {
                mCaldroidFragment.clearBackgroundDrawableForDate(time);
            }
            startCalendar.add(Calendar.DAY_OF_MONTH, 1);
            time = startCalendar.getTime();
        }
        db.close();
        // Redraws the grid so the backgrounds set above become visible.
        mCaldroidFragment.refreshView();
    }

    /**
     * Resume method. Setting custom resource for dates if needed
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mFirstTime) {
            mFirstTime = false;
        } else {
            setCustomResourceForDates(mCurrentMonth, mCurrentYear);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds the CSV text for the selected range, then writes it as windows-1252 to
     * FoodData/export.csv under the external storage root, replacing any earlier export. Returns
     * null when that root is not writable or writing throws. Callers must set both selection dates
     * first.
     */
    private File generateCsvFile() {
        ALPPersistDatabase db = new ALPPersistDatabase(getActivity());
        db.open();
        String string = db.csvStringFromTo(mStartSelectionDate, mEndSelectionDate, getActivity());
        db.close();

        File file = null;
        File root = Environment.getExternalStorageDirectory();
        if (root.canWrite()) {
            File dir =new File(root.getAbsolutePath() + "/FoodData");
            // The result of mkdirs is not checked; if the folder is missing, opening the stream
            // throws and the method returns null.
            dir.mkdirs();
            file =new File(dir, "export.csv");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);

                OutputStreamWriter osw = new OutputStreamWriter(out, "windows-1252");
                osw.write(string);
                osw.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                file = null;
            }
            finally {
                // After a successful osw.close the stream is already closed, so this close only
                // matters when writing failed; its exception is ignored.
                try {
                    if (out != null) out.close();
                } catch (IOException e) {
                }
            }
        }
        return file;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Set Navigation title
        ((ALPBaseNavigationActivity)getActivity()).getSupportActionBar()
                .setTitle(getResources().getString(R.string.tx_menu_export_label));
        mRootView = inflater.inflate(R.layout.alp_calendar_export_fragment, container, false);

        mExportButton = (Button) mRootView.findViewById(R.id.btn_export_cal_button);
        mExportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File result = null;
                // Without a complete range no file is generated, result stays null, and the error
                // toast is shown.
                if (mStartSelectionDate != null && mEndSelectionDate != null) {
                    result = generateCsvFile();
                }
                if(result == null) {
                    ALPUtils.showErrorToast(getResources().getString(R.string.error), getActivity());
                } else {
                    // Create Uri from file and start a send intent.
                    Uri fileUri = Uri.fromFile(result);
                    // Shares the file through ACTION_SEND with a fixed subject and the file Uri as
                    // the stream extra.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Diätrechner Datenexport");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    sendIntent.setType("text/html");
                    startActivity(sendIntent);
                }
            }
        });

        // Setup calendar fragment
        mCaldroidFragment = new ALPDailyEmbeddedCalendarFragment();
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Swipe is off, the grid shows only the weeks the month needs, and weeks start on Monday.
        args.putBoolean(CaldroidFragment.ENABLE_SWIPE, false);
        args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, false);
        args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);
        mCaldroidFragment.setArguments(args);

        CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                onCalendarDateClick(date);

            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Repaints using the passed values, then stores them so later taps and resumes
                // repaint the same month.
                setCustomResourceForDates(month, year);
                mCurrentMonth = month;
                mCurrentYear = year;
            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }

            @Override
            public void onCaldroidViewCreated() {
                // Do nothing
            }
        };

        // Setup listener
        mCaldroidFragment.setCaldroidListener(listener);
        // The calendar lives as a child fragment inside ll_calendar_container of this fragment's
        // layout.
        getChildFragmentManager().beginTransaction().add(R.id.ll_calendar_container, mCaldroidFragment)
        .commit();
        return mRootView;
    }

    protected Date getTodayDate(){
        return new Date();
    }

    /**
     * Compares against the current instant, so a tap on today counts as past whenever the tapped
     * Date's time is earlier than now.
     */
    protected boolean isDateInPast(Date theDate){
        return theDate.before(getTodayDate());
    }

    /**
     * Three-step cycle: a tap on the 10th sets the start; a tap on the 5th sets the end, the dates
     * are swapped to the 5th through the 10th, and the export button appears; a tap on the 20th
     * starts a new range. A future date leaves the selection unchanged and shows an error toast.
     * Backgrounds are repainted in every case.
     */
    protected void onCalendarDateClick(Date date){
        if (isDateInPast(date)) {
            if (mStartSelectionDate != null && mEndSelectionDate != null) {
                mStartSelectionDate = date;
                mEndSelectionDate = null;
                mCaldroidFragment.setSelectedDates(mStartSelectionDate, mStartSelectionDate);
                mCaldroidFragment.refreshView();
                showExportTextOrExportButton(SHOW_SECOND_DATE);
            } else if (mStartSelectionDate != null && mEndSelectionDate == null) {
                // The second tap may fall before the first, so the swap below has to run before
                // the range is handed to the calendar.
                mEndSelectionDate = date;
                checkStartEndDate();
                mCaldroidFragment.setSelectedDates(mStartSelectionDate, mEndSelectionDate);
                mCaldroidFragment.refreshView();
                showExportTextOrExportButton(SHOW_EXPORT_BUTTON);
            } else if (mStartSelectionDate == null && mEndSelectionDate == null) {
                mStartSelectionDate = date;
                mCaldroidFragment.setSelectedDates(mStartSelectionDate, mStartSelectionDate);
                mCaldroidFragment.refreshView();
                showExportTextOrExportButton(SHOW_SECOND_DATE);
            }
        } else {
            showDateIsInFutureTextView();
        }
        // Call it to refresh backgrounds
        setCustomResourceForDates(mCurrentMonth, mCurrentYear);
    }

    /**
     * Requires both dates non-null; equal dates are left as they are.
     */
    private void checkStartEndDate() {
        if (mEndSelectionDate.before(mStartSelectionDate)) {
            Date tmpDate;
            tmpDate = mStartSelectionDate;
            mStartSelectionDate = mEndSelectionDate;
            mEndSelectionDate = tmpDate;
        }
    }

    /**
     * The hint text stays visible and the button hidden until a range is complete; values other
     * than the three constants change nothing.
     */
    private void showExportTextOrExportButton(int which) {

        if (which == SHOW_FIRST_DATE) {
            mRootView.findViewById(R.id.tv_select_date_export).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(R.id.tv_select_date_export)).setText(getString(R.string.tx_select_start_date));
            mRootView.findViewById(R.id.btn_export_cal_button).setVisibility(View.GONE);
        } else if (which == SHOW_SECOND_DATE) {
            mRootView.findViewById(R.id.tv_select_date_export).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(R.id.tv_select_date_export)).setText(getString(R.string.tx_select_end_date));
            mRootView.findViewById(R.id.btn_export_cal_button).setVisibility(View.GONE);
        } else if (which == SHOW_EXPORT_BUTTON) {
            mRootView.findViewById(R.id.tv_select_date_export).setVisibility(View.GONE);
            mRootView.findViewById(R.id.btn_export_cal_button).setVisibility(View.VISIBLE);
        }

    }

    private void showDateIsInFutureTextView() {
        ALPUtils.showErrorToast(getResources().getString(R.string.date_in_future_error), getActivity());
    }

}
