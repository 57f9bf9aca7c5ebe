/*
 * Swaps one fixed fragment into the container when its tab is selected and removes it when the tab
 * loses selection; the action bar hands in the transaction and commits it itself.
 */
package reboot.tech.viraltube;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * Shows a tab's fragment in activity_time's container while the tab is selected.
 */
public class TabListener implements ActionBar.TabListener {
	private final Fragment fragment;

	public TabListener(Fragment fragment) {
		this.fragment = fragment;
	}

	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.replace(R.id.fragment_container, fragment);
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.remove(fragment);
	}

	/**
	 * Reselecting leaves the fragment already shown as it is.
	 */
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
