package com.brisato.qdao.activity;

/**
 * Base of the login, fund detail, group detail, pay-password, wallet-yield and old risk
 * evaluation screens. It behaves as BaseActivity does: a support FragmentActivity kept on the
 * CacheActivity stack while it lives, so other screens can close it by class.
 */
public class BaseActivityTwo extends BaseActivity {
}
