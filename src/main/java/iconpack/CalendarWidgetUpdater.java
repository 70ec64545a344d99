/*
 * Supplies the current day of the month and schedules a daily broadcast to NotifyerReceiver, with
 * a fixed action, that first fires at the next local midnight. scheduleDailyUpdate first checks
 * for an existing matching PendingIntent and registers the alarm only when none exists, so
 * repeated calls do nothing while one is still alive.
 */
package iconpack;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import co.uk.dorvirex.notifyer.NotifyerReceiver;

import java.util.Calendar;
import java.util.Date;

public class CalendarWidgetUpdater {
    private Context context;

    public CalendarWidgetUpdater(Context context) {
        this.context = context;
    }

    /**
     * Read from a Calendar in the default time zone and locale, so the result is in the range 1 to
     * 31.
     */
    public int getDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void scheduleDailyUpdate() {
        Intent intent = new Intent(context, NotifyerReceiver.class);
        intent.setAction("co.uk.dorvirex.notifyer.loadcalendarwidget");
        // FLAG_NO_CREATE returns null instead of creating anything, so a non-null result means a
        // PendingIntent with request code 0, this action and this receiver already exists and the
        // alarm is taken as scheduled.
        PendingIntent scheduled = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (scheduled == null) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // The day is added before the time fields are zeroed, so the start is the coming
            // midnight rather than one already passed; for example 14:30 on the 9th becomes
            // 00:00:00.000 on the 10th.
            calendar.add(Calendar.DATE, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // RTC does not wake the device and the repeat is inexact, so each daily run may arrive
            // late.
            alarmManager.setInexactRepeating(
                    AlarmManager.RTC,
                    calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY,
                    pendingIntent);
        }
    }
}
