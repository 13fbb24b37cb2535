package com.bravora.commonutils.mvpbase;

/**
 * Base of the live-view screens of two-lens and doorbell cameras: a presenter-driven screen whose
 * pages are {@code X35DisplayFragment}s; it hands them itself as their host.
 */
public abstract class X35BaseDisplayActivity extends BaseMVPActivity {
}
