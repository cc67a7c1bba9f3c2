package com.drateno.mas.example;

import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import com.drateno.mas.debugger.main.Yodo1MasDebuggerActivity;
import com.drateno.mas.utils.RR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebuggerTest {

    @Test
    public void debuggerOpensWithItsList() {
        MasTestSupport.resetSdk();
        Yodo1MasDebuggerActivity activity = Robolectric.buildActivity(Yodo1MasDebuggerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(RR.id(activity, "drateno_mas_debugger_list"));
        assertNotNull(list);
    }
}
