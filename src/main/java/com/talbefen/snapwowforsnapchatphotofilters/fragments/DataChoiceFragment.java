/*
 * Asks the user for gender and birth date in a first-run form. Save and cancel both mark setup as
 * done. Save also stores the gender and date, reloads lenses and sends analytics events. Either
 * button then pops this fragment and shows HomeFragment. The date picker starts at a date twenty
 * years before today.
 */
package com.talbefen.snapwowforsnapchatphotofilters.fragments;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talbefen.snapwowforsnapchatphotofilters.R;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.AppUtils;
import com.talbefen.snapwowforsnapchatphotofilters.helpers.Consts;

import java.util.Calendar;
import java.util.Date;

public class DataChoiceFragment extends BaseFragment implements View.OnClickListener {

    RadioGroup genderGroup;
    DatePicker birthDatePicker;

    /**
     * DatePicker months are zero-based like Calendar's, so the values pass straight through. For
     * example, day 15, month 5, year 2004 gives 15 June 2004. The time of day is the current time,
     * taken from Calendar.getInstance.
     */
    public static Date getSelectedDate(DatePicker date) {
        int day = date.getDayOfMonth();
        int month = date.getMonth();
        int year = date.getYear();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        return calendar.getTime();
    }

    /**
     * The gender is stored as the enum constant's name. The date is stored as dd-MM-yyyy, for
     * example 15-06-2004. loadLenses runs only after the date has been saved; any exception skips
     * it silently, and a null date skips both steps.
     */
    public void saveUserInfo(boolean femaleSelected, Date birthDate) {
        String gender = femaleSelected ? Consts.Gender.GENDER_FEMALE.name() : Consts.Gender.GENDER_MALE.name();
        activity.saveString("kSHARED_GENDER", gender);

        if (birthDate != null) {
            try {
                activity.saveString("kSHARED_DATE_OF_BIRTH", AppUtils.formatDate(birthDate, "dd-MM-yyyy"));
                activity.loadLenses();
            } catch (Exception e) {}
        }
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()) {
            case R.id.button_save:
            case R.id.button_cancel:

                // Set for both buttons, so skipping also counts as finishing the setup.
                activity.saveBoolean("kSHARED_FIRST_CONFIG_DONE", true);

                if (v.getId() == R.id.button_save) {
                    // Only the female radio counts as female. Any other checked id, including -1
                    // when nothing is checked, saves male.
                    boolean fem = genderGroup.getCheckedRadioButtonId() == R.id.female;
                    saveUserInfo(fem, getSelectedDate(birthDatePicker));
                    activity.sendEvent(fem ? "Female" : "Male", "Gender");
                    activity.sendActionEvent("Save Config clicked");

                } else {
                    activity.sendActionEvent("Skip Config clicked");
                    activity.sendEvent("Unknown", "Gender");
                }

                // This fragment is popped before HomeFragment is shown.
                activity.popFragment();
                HomeFragment homeFragment = HomeFragment.newInstance();
                activity.replaceFragment(homeFragment, false, true);

                break;

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_data_dialog, container, false);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AdventPro-Light.ttf");

        genderGroup = (RadioGroup) view.findViewById(R.id.radiogroup1);
        RadioButton female = (RadioButton) view.findViewById(R.id.female);
        RadioButton male = (RadioButton) view.findViewById(R.id.male);
        TextView chooseText = (TextView) view.findViewById(R.id.text_choice);
        Button save = (Button) view.findViewById(R.id.button_save);
        Button cancel  = (Button) view.findViewById(R.id.button_cancel);

        cancel.setPaintFlags(cancel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        female.setTypeface(font);
        male.setTypeface(font);
        chooseText.setTypeface(font);
        save.setTypeface(font);
        save.setOnClickListener(this);
        cancel.setTypeface(font);
        cancel.setOnClickListener(this);

        birthDatePicker = (DatePicker) view.findViewById(R.id.date_picker);

        // Default birth date: today's date moved back twenty years.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -20);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        birthDatePicker.init(year, month, day,  new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year , int monthOfYear, int dayOfMonth) {
            }
        });

        return view;
    }
};
