/*
 * Launch screen with no layout that decides whether to open MainActivity and then always finishes
 * itself. It scans the running tasks for the first one whose base activity belongs to this
 * package. If that task holds a number of activities other than one, the app counts as already
 * running and nothing new is started.
 */
package com.ixsavan.idi.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class SplashActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        boolean shouldShowMainActivity = true;

        //Avoid a duplicate activity when the app's task already holds other activities.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Up to 1024 tasks are requested.
        List<ActivityManager.RunningTaskInfo> recentTasks =
                am.getRunningTasks(1024);

        if(!recentTasks.isEmpty())
        {
            String packageName = getPackageName();
            for (int i = 0, size = recentTasks.size(); i < size; i++)
            {
                ActivityManager.RunningTaskInfo info = recentTasks.get(i);
                if (packageName.equals(info.baseActivity.getPackageName()))
                {
                    // A count of one means the task holds only its base activity, as on a fresh
                    // launch. A count of three, for example, means other screens are still on that
                    // task's stack.
                    if (info.numActivities != 1)
                    {
                        shouldShowMainActivity = false;
                    }
                    break;
                }
            }
        }

        if (shouldShowMainActivity)
        {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
