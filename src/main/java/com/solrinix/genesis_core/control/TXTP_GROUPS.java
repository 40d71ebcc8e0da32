package com.solrinix.genesis_core.control;

// Transaction-type groups that the daily statistics requests filter by; ServerConnection sends
// SALES and RETURNS by name and ALL for any other group.
public enum TXTP_GROUPS {
    SALES,
    RETURNS,
    ALL
}
