package br.app.kupons;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityPrincipalTest {

    @Test
    public void inflatesListFilterButtonAndSearchMenu() {
        ActivityController<ActivityPrincipal> controller = Robolectric.buildActivity(ActivityPrincipal.class).setup();
        ActivityPrincipal activity = controller.get();
        assertNotNull((RecyclerView) activity.findViewById(R.id.ofeta_rv));
        assertNotNull((FloatingActionButton) activity.findViewById(R.id.fab_filtro));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Toolbar actionBar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertTrue(actionBar.getMenu().findItem(R.id.action_search).getActionView() instanceof SearchView);
    }
}
