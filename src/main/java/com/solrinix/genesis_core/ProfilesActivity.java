package com.solrinix.genesis_core;

/**
 * The profile list as opened from Settings. It returns the same Status values as
 * ConnectionsActivity ("XX" when the current profile changed, else "0"); only the title differs.
 */
public class ProfilesActivity extends ConnectionsActivity {
    {
        HeaderTitle = "Profiles";
    }
}
