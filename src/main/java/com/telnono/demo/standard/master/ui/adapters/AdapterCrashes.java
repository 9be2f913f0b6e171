/*
 * Feeds a ListView with one row per crash, reusing row views through a ViewHolder stored as the
 * view's tag. For each row, getView builds a numbered title from the row position and converts the
 * peak acceleration to G. It picks a damage label only when damage estimation is turned on, and
 * formats the crash time in the language chosen in Preferences. It also toggles the connector
 * lines so the vertical line ends at the first and last rows. The crash list is held by reference,
 * so changes to it appear after the owner calls notifyDataSetChanged.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.crashes.Crash;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AdapterCrashes extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Built once per adapter from the language code in Preferences, so month names follow the
     * app's chosen language rather than the device locale; a language change after construction is
     * not seen by this instance.
     */
    private Locale locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());
    /**
     * When false, every row shows the simple damage label, whatever the crash's complexity value.
     */
    private boolean damageEstimationEnabled = false;

    private List<Crash> crashes;

    public AdapterCrashes(Context context, List<Crash> crashes, boolean damageEstEnabled) {
        this.context = context;
        this.crashes = crashes;
        inflater = LayoutInflater.from(context);
        crashTitle = context.getResources().getString(R.string.CRASHES_COL_TITLE);
        formatter = DateTimeFormat.forPattern("dd MM yyyy HH:mm");
        this.damageEstimationEnabled = damageEstEnabled;
    }

    private String crashTitle;
    private DateTimeFormatter formatter;
    /**
     * Always prints at least one integer digit and exactly two decimals, e.g. 0.5 becomes "0.50".
     */
    NumberFormat numberFormatter = new DecimalFormat("#0.00");

    @Override
    public int getCount() {
        if (crashes == null) return 0;
        return crashes.size();
    }

    @Override
    public Crash getItem(int position) {
        if (crashes == null) return null;
        return crashes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final Crash crash = crashes.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_crashes, parent, false);
            holder = new ViewHolder();

            holder.divider = convertView.findViewById(R.id.viewCrashDivider);
            holder.lowerLine = convertView.findViewById(R.id.viewCrashLowerLine);
            holder.crashIntensity = (TextView) convertView.findViewById(R.id.textViewCrashIntensity);
            holder.crashDatatime = (TextView) convertView.findViewById(R.id.textViewCrashDate);
            holder.crashDamage = (TextView) convertView.findViewById(R.id.textViewCrashDamage);
            holder.crashName = (TextView) convertView.findViewById(R.id.textViewCrashName);
            holder.crashRate = (ImageView) convertView.findViewById(R.id.imageViewCrashGrade);
            holder.upperLine = convertView.findViewById(R.id.viewCrashUpperLine);

            convertView.setTag(holder);
        }
        // Read back from the tag for both new and recycled views, so the code below works the same
        // either way.
        holder = (ViewHolder) convertView.getTag();

        if (crash != null) {

            // Positions 0 to 8 get a leading zero, so the first row reads "<title> 01" and
            // position 9 reads "<title> 10".
            holder.crashName.setText(crashTitle + " " + ((position < 9) ? "0" + (position + 1) : String.valueOf(position + 1)));

            // maxAcceleration is a numeric string divided by 1000, e.g. "1500" gives 1.5 and
            // displays as "1.50 G"; a non-numeric string throws NumberFormatException.
            double mgs = Double.valueOf(crash.maxAcceleration);
            double gForce = mgs / 1000;

            holder.crashIntensity.setText(String.valueOf(numberFormatter.format(gForce)) + " G");

            String damageRate = context.getResources().getString(R.string.DAMAGE_SIMPLE);
            // Integer.parseInt throws on a non-numeric complexity; values outside 0 to 2 keep the
            // simple label set just above.
            if (damageEstimationEnabled) {
                // 0 = simple, 1 = complex, 2 = very complex
                switch (Integer.parseInt(crash.accidentComplexity)) {
                    case 0:
                        damageRate = context.getResources().getString(R.string.DAMAGE_SIMPLE);
                        break;

                    case 1:
                        damageRate = context.getResources().getString(R.string.DAMAGE_COMPLEX);
                        break;

                    case 2:
                        damageRate = context.getResources().getString(R.string.DAMAGE_VERY_COMPLEX);
                        break;
                }
            }

            holder.crashDamage.setText(damageRate);
            // crash.date is epoch milliseconds, shown in the device's time zone, so 10:00 UTC
            // displays as 12:00 in Rome in summer.
            DateTime dt = new DateTime(Long.valueOf(crash.date), DateTimeZone.getDefault());

            holder.crashDatatime.setText(dt.toString("dd MMM yyyy HH:mm", locale));
            // Rows are recycled, so both visibilities are set explicitly every time. The first row
            // hides the upper connector, and the last hides the lower one and the divider. A
            // one-row list hides all three.
            if (position == 0) {
                holder.upperLine.setVisibility(View.INVISIBLE);
            } else {
                holder.upperLine.setVisibility(View.VISIBLE);
            }

            if (position == crashes.size() - 1) {
                holder.lowerLine.setVisibility(View.INVISIBLE);
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.lowerLine.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
            }

        }

        return convertView;
    }

    private class ViewHolder {
        TextView crashDatatime;
        TextView crashIntensity;
        TextView crashDamage;
        TextView crashName;
        ImageView crashRate;

        View upperLine;
        View lowerLine;
        View divider;
    }
}
