/*
 * Gates the widget configuration options behind the unlock flags reported by the injected
 * BillingManager. Three overrides ask for one flag each: setThemeIcon and onImageSelected check
 * the theme flag, and setIncludeContacts checks the badges flag. When the flag is true they call
 * the inherited behaviour; otherwise they post a BillingDialog tagged "billingfragment" and
 * refresh the adapter. View setup and the "actionpurchase" receiver both copy the flags into the
 * inherited iconSet and thumbnailSupported fields. In alpha builds, extra menu items pass a
 * preference key to BillingManager.consume and show the result message in a Snackbar.
 */
package co.uk.dorvirex.notifyer.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import javax.inject.Inject;

import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.billing.BillingManager;
import co.uk.dorvirex.notifyer.dialogs.BillingDialog;
import co.uk.dorvirex.notifyer.injection.FragmentInjector;
import co.uk.dorvirex.notifyer.models.Product;
import co.uk.dorvirex.notifyer.utils.WidgetItemAnimator;
import co.uk.dorvirex.notifyer.utils.billing.PurchaseResult;

public class WidgetConfigFreeFragment extends WidgetConfigFragment {

    /**
     * Filled by injectDependencies through FragmentInjector; every gated method and the alpha menu
     * read it.
     */
    @Inject
    BillingManager billing;
    /**
     * Set once from the is_alpha boolean resource in a(Bundle). It decides whether the consume
     * items are added and whether a(MenuItem) handles every item itself.
     */
    private boolean isAlpha;
    // Reloads the purchase state whenever a purchase is broadcast
    private final BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showAccountDialog();
        }
    };
    /**
     * Preference keys handed to billing.consume. Menu item ids 100, 200, 300 and 400 map to
     * themeKey, badgesKey, thumbnailKey and allKey in that order.
     */
    private final String badgesKey = "custombadges", themeKey = "themesupport", thumbnailKey = "showthumbnail", allKey = "allitems";

    /**
     * Despite its name, this shows no dialog. It re-reads both flags, packs them into a
     * PurchaseState and copies them into iconSet and thumbnailSupported before refreshing. On the
     * error path both fields are set to false, so the gated options show as locked.
     */
    private void showAccountDialog() {
        c.a.m.a(billing.isThemeUnlocked().b(false),
            billing.isBadgesUnlocked().b(false),
            new c.a.d.b_2<Boolean, Boolean, PurchaseState>() {
                @Override
                public PurchaseState a(Boolean a, Boolean b) {
                    PurchaseState state = new PurchaseState();
                    state.themeUnlocked = a;
                    state.badgesUnlocked = b;
                    return state;
                }
            })
            .a(new c.a.g.b_2<PurchaseState>() {
                @Override
                public void a_(PurchaseState state) {
                    iconSet = state.themeUnlocked;
                    thumbnailSupported = state.badgesUnlocked;
                    refreshAdapter();
                }

                @Override
                public void a(Throwable e) {
                    iconSet = false;
                    thumbnailSupported = false;
                    refreshAdapter();
                }
            });
    }

    @Override
    protected void onImageSelected(final Uri uri) {
        billing.isThemeUnlocked().a(new c.a.g.b_2<Boolean>() {
            @Override
            public void a_(Boolean isSet) {
                if (isSet) {
                    WidgetConfigFreeFragment.super.onImageSelected(uri);
                } else {
                    s().post(new Runnable() {
                        @Override
                        public void run() {
                            // A new dialog is created only when the "billingfragment" lookup
                            // returns null, so repeated denied taps do not stack dialogs under the
                            // same tag.
                            if (n().a("billingfragment") == null) {
                                BillingDialog.newInstance().a(n(), "billingfragment");
                            }
                        }
                    });
                    // adapter is only assigned inside the view-setup callback, so a denial that
                    // arrives before that point skips the refresh.
                    if (isAdapterReady()) {
                        refreshAdapter();
                    }
                }
            }

            // On error nothing is forwarded and no dialog is posted, so the selected image is
            // dropped.
            @Override
            public void a(Throwable e) {

            }
        });
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // The value comes from the build's resources rather than from run-time state, so one build
        // is either always alpha or never alpha.
        isAlpha = k().getResources().getBoolean(R.bool.is_alpha);
        if (isAlpha) {
            d(true);
        }
    }

    @Override
    public void a(Menu menu, MenuInflater menuInflater) {
        super.a(menu, menuInflater);
        // Alpha builds can consume purchases from the menu
        if (isAlpha) {
            // Each item uses the same number as group, id and order. a(MenuItem) matches on the id
            // only.
            menu.add(100, 100, 100, "Consume theme");
            menu.add(200, 200, 200, "Consume badge");
            menu.add(300, 300, 300, "Consume thumbnail");
            menu.add(400, 400, 400, "Consume all");
        }
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        // Paired with the unregisterReceiver call in g(). Each "actionpurchase" broadcast reaches
        // purchaseReceiver, which calls showAccountDialog.
        k().registerReceiver(purchaseReceiver, new IntentFilter("actionpurchase"));
        // Packs the preview product and both flags into one ProductPurchase. On success a_ applies
        // the flags and builds the decorated adapter; on error a builds a bare adapter from
        // Product.createDefault() and leaves iconSet and thumbnailSupported untouched.
        c.a.m.a(widgetPreviewLoader.load(widget).b(Product.createDefault()),
            billing.isThemeUnlocked().b(false),
            billing.isBadgesUnlocked().b(false),
            new c.a.d.f<Product, Boolean, Boolean, ProductPurchase>() {
                @Override
                public ProductPurchase a(Product product, Boolean themeUnlocked, Boolean badgesUnlocked) {
                    ProductPurchase purchase = new ProductPurchase();
                    purchase.product = product;
                    purchase.themeUnlocked = themeUnlocked;
                    purchase.badgesUnlocked = badgesUnlocked;
                    return purchase;
                }
            })
            .a(new c.a.g.b_2<ProductPurchase>() {
                @Override
                public void a_(ProductPurchase purchase) {
                    iconSet = purchase.themeUnlocked;
                    thumbnailSupported = purchase.badgesUnlocked;
                    // This is the first assignment of adapter in this class. The isAdapterReady
                    // checks elsewhere guard refreshes that could run before it.
                    adapter = new ProductAdapter(purchase.product);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.a(new com.c.a.b_2.a_2(k()).b());
                    recyclerView.setItemAnimator(new WidgetItemAnimator());
                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void a(Throwable e) {
                    // The error path sets only the adapter. It skips the fixed size, decoration
                    // and WidgetItemAnimator setup done on success.
                    adapter = new ProductAdapter(Product.createDefault());
                    recyclerView.setAdapter(adapter);
                }
            });
    }

    @Override
    protected void setThemeIcon(final String prefsKey, final String value) {
        billing.isThemeUnlocked().a(new c.a.g.b_2<Boolean>() {
            @Override
            public void a_(Boolean isUnlocked) {
                if (isUnlocked) {
                    WidgetConfigFreeFragment.super.setThemeIcon(prefsKey, value);
                } else {
                    s().post(new Runnable() {
                        @Override
                        public void run() {
                            if (n().a("billingfragment") == null) {
                                BillingDialog.newInstance().a(n(), "billingfragment");
                            }
                        }
                    });
                    if (isAdapterReady()) {
                        refreshAdapter();
                    }
                }
            }

            @Override
            public void a(Throwable e) {

            }
        });
    }

    @Override
    public boolean a(MenuItem item) {
        if (isAlpha) {
            String key = null;

            if (item.getItemId() == 100) {
                key = themeKey;
            } else if (item.getItemId() == 200) {
                key = badgesKey;
            } else if (item.getItemId() == 300) {
                key = thumbnailKey;
            } else if (item.getItemId() == 400) {
                key = allKey;
            }

            billing.consume(key).a(new c.a.g.b_2<PurchaseResult>() {
                @Override
                public void a_(PurchaseResult result) {
                    // The message from the PurchaseResult, or from the Throwable in the error
                    // branch, is what the user sees. Only the action label differs: "ok" here and
                    // "error" below.
                    final Snackbar snackbar = Snackbar.a(s(), result.getMessage(), -2);
                    snackbar.a("ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.b();
                        }
                    }).a();
                }

                @Override
                public void a(Throwable e) {
                    final Snackbar snackbar = Snackbar.a(s(), e.getMessage(), -2);
                    snackbar.a("error", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.b();
                        }
                    }).a();
                }
            });
            return true;
        } else {
            return super.a(item);
        }
    }

    @Override
    protected void setIncludeContacts(final boolean include) {
        billing.isBadgesUnlocked().a(new c.a.g.b_2<Boolean>() {
            @Override
            public void a_(Boolean isUnlocked) {
                if (isUnlocked) {
                    WidgetConfigFreeFragment.super.setIncludeContacts(include);
                } else {
                    s().post(new Runnable() {
                        @Override
                        public void run() {
                            if (n().a("billingfragment") == null) {
                                BillingDialog.newInstance().a(n(), "billingfragment");
                            }
                        }
                    });
                    if (isAdapterReady()) {
                        refreshAdapter();
                    }
                }
            }

            @Override
            public void a(Throwable e) {
                if (isAdapterReady()) {
                    refreshAdapter();
                }
            }

        });
    }

    @Override
    protected void injectDependencies() {
        FragmentInjector.get(k()).inject(this);
    }

    @Override
    public void g() {
        super.g();
        k().unregisterReceiver(purchaseReceiver);
    }

    /**
     * Holds the two flags from showAccountDialog so one callback can apply both together.
     */
    private static class PurchaseState {
        public boolean themeUnlocked;
        public boolean badgesUnlocked;
    }

    /**
     * Carries the preview product alongside both flags so the adapter and the flags are set in the
     * same callback.
     */
    private static class ProductPurchase {
        public Product product;
        public boolean themeUnlocked;
        public boolean badgesUnlocked;
    }

}
