/*
 * Assembles the application-wide Dagger object graph and hands each screen, receiver, dialog,
 * adapter or worker its dependencies. A Builder collects the modules. The private constructor
 * wires every provider once in initialize, and each inject overload then runs a MembersInjector
 * prepared for that target type. Most services come from a module provision method that is handed
 * a provider of the implementation. That provision is wrapped in DoubleCheck, so one instance is
 * created on first use and then shared for the life of the component. Per-activity objects live in
 * ActivityComponentImpl, one per createActivityComponent call, which reuses this component's
 * providers and adds its own Activity and preview service.
 */
package co.uk.dorvirex.notifyer.dagger.components;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import co.uk.dorvirex.notifyer.MainActivity;
import co.uk.dorvirex.notifyer.MainActivityBase;
import co.uk.dorvirex.notifyer.MainActivityBase_MembersInjector;
import co.uk.dorvirex.notifyer.MainActivity_MembersInjector;
import co.uk.dorvirex.notifyer.NotifyerCountReceiver;
import co.uk.dorvirex.notifyer.NotifyerCountReceiver_MembersInjector;
import co.uk.dorvirex.notifyer.NotifyerNotificationListener;
import co.uk.dorvirex.notifyer.NotifyerNotificationListener_MembersInjector;
import co.uk.dorvirex.notifyer.NotifyerReceiver;
import co.uk.dorvirex.notifyer.NotifyerReceiver_MembersInjector;
import co.uk.dorvirex.notifyer.NotifyerWidgetProvider;
import co.uk.dorvirex.notifyer.NotifyerWidgetProvider_MembersInjector;
import co.uk.dorvirex.notifyer.ads.AdService;
import co.uk.dorvirex.notifyer.ads.AdServiceImpl;
import co.uk.dorvirex.notifyer.ads.AdServiceImpl_Factory;
import co.uk.dorvirex.notifyer.badges.BadgeActivity;
import co.uk.dorvirex.notifyer.badges.BadgeActivity_MembersInjector;
import co.uk.dorvirex.notifyer.badges.BadgeFragment;
import co.uk.dorvirex.notifyer.badges.BadgeFragment_MembersInjector;
import co.uk.dorvirex.notifyer.badges.BadgeFreeActivity;
import co.uk.dorvirex.notifyer.badges.BadgeFreeActivity_MembersInjector;
import co.uk.dorvirex.notifyer.badges.BadgeFreeFragment;
import co.uk.dorvirex.notifyer.badges.BadgeFreeFragment_MembersInjector;
import co.uk.dorvirex.notifyer.badges.BadgeService;
import co.uk.dorvirex.notifyer.badges.BadgeServiceImpl;
import co.uk.dorvirex.notifyer.badges.BadgeServiceImpl_Factory;
import co.uk.dorvirex.notifyer.billing.BadgedIcon;
import co.uk.dorvirex.notifyer.billing.BadgedIcon_MembersInjector;
import co.uk.dorvirex.notifyer.billing.BillingDialog;
import co.uk.dorvirex.notifyer.billing.BillingDialog_MembersInjector;
import co.uk.dorvirex.notifyer.billing.BillingService;
import co.uk.dorvirex.notifyer.billing.BillingService_Factory;
import co.uk.dorvirex.notifyer.dagger.modules.ActivityModule;
import co.uk.dorvirex.notifyer.dagger.modules.ActivityModule_ActivityFactory;
import co.uk.dorvirex.notifyer.dagger.modules.ApplicationModule;
import co.uk.dorvirex.notifyer.dagger.modules.ApplicationModule_ProvideContextFactory;
import co.uk.dorvirex.notifyer.dagger.modules.ApplicationModule_ProvideDisplayMetricsFactory;
import co.uk.dorvirex.notifyer.dagger.modules.ApplicationModule_ProvideResourcesFactory;
import co.uk.dorvirex.notifyer.dagger.modules.DataModule;
import co.uk.dorvirex.notifyer.dagger.modules.FlavorModule;
import co.uk.dorvirex.notifyer.dagger.modules.FlavorModule_ProvideAdServiceFactory;
import co.uk.dorvirex.notifyer.dagger.modules.FlavorModule_ProvideIntentFactoryFactory;
import co.uk.dorvirex.notifyer.dagger.modules.ServicesModule;
import co.uk.dorvirex.notifyer.dagger.modules.ServicesModule_ProvideBadgeServiceFactory;
import co.uk.dorvirex.notifyer.dagger.modules.ServicesModule_ProvideBitmapServiceFactory;
import co.uk.dorvirex.notifyer.dagger.modules.ServicesModule_ProvideCalendarServiceFactory;
import co.uk.dorvirex.notifyer.dagger.modules.ServicesModule_ProvideCellularNotificationServiceFactory;
import co.uk.dorvirex.notifyer.dagger.modules.ServicesModule_ProvideConfigServiceFactory;
import co.uk.dorvirex.notifyer.dagger.modules.ServicesModule_ProvideDisplayServiceFactory;
import co.uk.dorvirex.notifyer.dagger.modules.ServicesModule_ProvideGmailServiceFactory;
import co.uk.dorvirex.notifyer.dagger.modules.ServicesModule_ProvideImageLoaderFactory;
import co.uk.dorvirex.notifyer.dagger.modules.ServicesModule_ProvideNotificationServiceFactory;
import co.uk.dorvirex.notifyer.dagger.modules.ServicesModule_ProvidePermissionServiceFactory;
import co.uk.dorvirex.notifyer.dagger.modules.ServicesModule_ProvideThemeServiceFactory;
import co.uk.dorvirex.notifyer.dagger.modules.ServicesModule_ProvideWidgetLoaderFactory;
import co.uk.dorvirex.notifyer.dagger.modules.ServicesModule_ProvideWidgetServiceFactory;
import co.uk.dorvirex.notifyer.dagger.modules.ViewModule;
import co.uk.dorvirex.notifyer.dagger.modules.ViewModule_ProvidePreviewServiceFactory;
import co.uk.dorvirex.notifyer.data.Aggregator;
import co.uk.dorvirex.notifyer.data.Aggregator_Factory;
import co.uk.dorvirex.notifyer.data.BadgeRepository;
import co.uk.dorvirex.notifyer.data.BadgeRepository_Factory;
import co.uk.dorvirex.notifyer.data.CategoryRepository;
import co.uk.dorvirex.notifyer.data.CategoryRepository_Factory;
import co.uk.dorvirex.notifyer.data.ConfigRepository;
import co.uk.dorvirex.notifyer.data.ConfigRepository_Factory;
import co.uk.dorvirex.notifyer.data.WidgetRepository;
import co.uk.dorvirex.notifyer.data.WidgetRepository_Factory;
import co.uk.dorvirex.notifyer.graphics.BitmapService;
import co.uk.dorvirex.notifyer.graphics.BitmapServiceImpl;
import co.uk.dorvirex.notifyer.graphics.BitmapServiceImpl_Factory;
import co.uk.dorvirex.notifyer.graphics.DisplayService;
import co.uk.dorvirex.notifyer.graphics.DisplayServiceImpl;
import co.uk.dorvirex.notifyer.graphics.DisplayServiceImpl_Factory;
import co.uk.dorvirex.notifyer.graphics.ImageLoader;
import co.uk.dorvirex.notifyer.graphics.ImageLoaderImpl;
import co.uk.dorvirex.notifyer.graphics.ImageLoaderImpl_Factory;
import co.uk.dorvirex.notifyer.graphics.ImageWorker;
import co.uk.dorvirex.notifyer.graphics.ImageWorker_MembersInjector;
import co.uk.dorvirex.notifyer.help.NoBadgesHelpFragment;
import co.uk.dorvirex.notifyer.help.NoBadgesHelpFragment_MembersInjector;
import co.uk.dorvirex.notifyer.navigation.IntentFactory;
import co.uk.dorvirex.notifyer.navigation.IntentFactoryFree;
import co.uk.dorvirex.notifyer.navigation.IntentFactoryFree_Factory;
import co.uk.dorvirex.notifyer.notificationinfo.NotificationInfoService;
import co.uk.dorvirex.notifyer.notificationinfo.NotificationInfoService_Factory;
import co.uk.dorvirex.notifyer.notificationinfo.cellular.CellularNotificationService;
import co.uk.dorvirex.notifyer.notificationinfo.cellular.CellularNotificationServiceImpl;
import co.uk.dorvirex.notifyer.notificationinfo.cellular.CellularNotificationServiceImpl_Factory;
import co.uk.dorvirex.notifyer.notificationinfo.gmail.GmailService;
import co.uk.dorvirex.notifyer.notificationinfo.gmail.GmailServiceImpl;
import co.uk.dorvirex.notifyer.notificationinfo.gmail.GmailServiceImpl_Factory;
import co.uk.dorvirex.notifyer.notificationinfo.notifications.NotificationService;
import co.uk.dorvirex.notifyer.notificationinfo.notifications.NotificationServiceImpl;
import co.uk.dorvirex.notifyer.notificationinfo.notifications.NotificationServiceImpl_Factory;
import co.uk.dorvirex.notifyer.notificationinfo.notifications.ResetListenerActivity;
import co.uk.dorvirex.notifyer.notificationinfo.notifications.ResetListenerActivity_MembersInjector;
import co.uk.dorvirex.notifyer.permissions.NotificationPermissionDialog;
import co.uk.dorvirex.notifyer.permissions.NotificationPermissionDialog_MembersInjector;
import co.uk.dorvirex.notifyer.permissions.PermissionService;
import co.uk.dorvirex.notifyer.permissions.PermissionServiceImpl;
import co.uk.dorvirex.notifyer.permissions.PermissionServiceImpl_Factory;
import co.uk.dorvirex.notifyer.setup.ConfigService;
import co.uk.dorvirex.notifyer.setup.ConfigServiceImpl;
import co.uk.dorvirex.notifyer.setup.ConfigServiceImpl_Factory;
import co.uk.dorvirex.notifyer.setup.IntroNotificationService;
import co.uk.dorvirex.notifyer.setup.IntroNotificationService_Factory;
import co.uk.dorvirex.notifyer.setup.IntroStepperFragment;
import co.uk.dorvirex.notifyer.setup.IntroStepperFragment_MembersInjector;
import co.uk.dorvirex.notifyer.themes.CalendarService;
import co.uk.dorvirex.notifyer.themes.CalendarServiceImpl;
import co.uk.dorvirex.notifyer.themes.CalendarServiceImpl_Factory;
import co.uk.dorvirex.notifyer.themes.SelectThemeIconFragment;
import co.uk.dorvirex.notifyer.themes.SelectThemeIconFragment_MembersInjector;
import co.uk.dorvirex.notifyer.themes.ThemeAdapter;
import co.uk.dorvirex.notifyer.themes.ThemeAdapter_MembersInjector;
import co.uk.dorvirex.notifyer.themes.ThemeService;
import co.uk.dorvirex.notifyer.themes.ThemeServiceImpl;
import co.uk.dorvirex.notifyer.themes.ThemeServiceImpl_Factory;
import co.uk.dorvirex.notifyer.themes.ThemesDialog;
import co.uk.dorvirex.notifyer.themes.ThemesDialog_MembersInjector;
import co.uk.dorvirex.notifyer.widgets.categories.CategoriesFragment;
import co.uk.dorvirex.notifyer.widgets.categories.CategoriesFragment_MembersInjector;
import co.uk.dorvirex.notifyer.widgets.categories.CategoryFactory;
import co.uk.dorvirex.notifyer.widgets.categories.CategoryFactory_Factory;
import co.uk.dorvirex.notifyer.widgets.categories.CategorySettingsActivity;
import co.uk.dorvirex.notifyer.widgets.categories.CategorySettingsActivity_MembersInjector;
import co.uk.dorvirex.notifyer.widgets.categories.CategorySettingsFragment;
import co.uk.dorvirex.notifyer.widgets.categories.CategorySettingsFragment_MembersInjector;
import co.uk.dorvirex.notifyer.widgets.categories.CategorySettingsFreeActivity;
import co.uk.dorvirex.notifyer.widgets.categories.CategorySettingsFreeActivity_MembersInjector;
import co.uk.dorvirex.notifyer.widgets.categories.CateogrySettingsFreeFragment;
import co.uk.dorvirex.notifyer.widgets.categories.CateogrySettingsFreeFragment_MembersInjector;
import co.uk.dorvirex.notifyer.widgets.categories.WidgetConfigureFreeActivity;
import co.uk.dorvirex.notifyer.widgets.categories.WidgetConfigureFreeActivity_MembersInjector;
import co.uk.dorvirex.notifyer.widgets.loader.AppWidgetLoader;
import co.uk.dorvirex.notifyer.widgets.loader.AppWidgetLoader_Factory;
import co.uk.dorvirex.notifyer.widgets.loader.WidgetLoader;
import co.uk.dorvirex.notifyer.widgets.widgets.WidgetFactory;
import co.uk.dorvirex.notifyer.widgets.widgets.WidgetFactory_Factory;
import co.uk.dorvirex.notifyer.widgets.widgets.WidgetService;
import co.uk.dorvirex.notifyer.widgets.widgets.WidgetServiceImpl;
import co.uk.dorvirex.notifyer.widgets.widgets.WidgetServiceImpl_Factory;
import co.uk.dorvirex.notifyer.widgets.widgets.WidgetsFragment;
import co.uk.dorvirex.notifyer.widgets.widgets.WidgetsFragment_MembersInjector;
import co.uk.dorvirex.notifyer.widgets.widgets.config.PreviewService;
import co.uk.dorvirex.notifyer.widgets.widgets.config.PreviewServiceImpl;
import co.uk.dorvirex.notifyer.widgets.widgets.config.PreviewServiceImpl_Factory;
import co.uk.dorvirex.notifyer.widgets.widgets.config.SelectIconDialog;
import co.uk.dorvirex.notifyer.widgets.widgets.config.SelectIconDialog_MembersInjector;
import co.uk.dorvirex.notifyer.widgets.widgets.config.WidgetConfigFragment;
import co.uk.dorvirex.notifyer.widgets.widgets.config.WidgetConfigFragment_MembersInjector;
import co.uk.dorvirex.notifyer.widgets.widgets.config.WidgetConfigFreeFragment;
import co.uk.dorvirex.notifyer.widgets.widgets.config.WidgetConfigFreeFragment_MembersInjector;
import co.uk.dorvirex.notifyer.widgets.widgets.config.WidgetConfigureActivity;
import co.uk.dorvirex.notifyer.widgets.widgets.create.NewWidgetActivity;
import co.uk.dorvirex.notifyer.widgets.widgets.create.NewWidgetFragment;
import co.uk.dorvirex.notifyer.widgets.widgets.create.NewWidgetFragment_MembersInjector;
import co.uk.dorvirex.notifyer.widgets.widgets.create.NewWidgetFreeActivity;
import co.uk.dorvirex.notifyer.widgets.widgets.create.NewWidgetFreeActivity_MembersInjector;
import co.uk.dorvirex.notifyer.widgets.widgets.create.NewWidgetFreeFragment;
import co.uk.dorvirex.notifyer.widgets.widgets.create.NewWidgetFreeFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Instances come only from builder().build(), because the constructor is private. The provider and
 * injector fields are not final, but each is written exactly once, inside initialize, before the
 * constructor returns. Every inject call therefore sees a fully wired graph.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * The root of most of the graph: nearly every factory below takes this provider. DoubleCheck
   * caches the result, so all services built by this component share one Context from
   * ApplicationModule.
   */
  private Provider<Context> provideContextProvider;

  private Provider<Resources> provideResourcesProvider;

  /**
   * The *Impl providers not wrapped in DoubleCheck are plain factories that build a new
   * implementation on each get(). In initialize each of these is read only by its matching
   * provide* provider, which is cached. A given *Impl is therefore constructed at most once per
   * component through these fields.
   */
  private Provider<BitmapServiceImpl> bitmapServiceImplProvider;

  private Provider<BitmapService> provideBitmapServiceProvider;

  private Provider<ThemeServiceImpl> themeServiceImplProvider;

  private Provider<ThemeService> provideThemeServiceProvider;

  private Provider<ImageLoaderImpl> imageLoaderImplProvider;

  private Provider<ImageLoader> provideImageLoaderProvider;

  private Provider<DisplayServiceImpl> displayServiceImplProvider;

  private Provider<DisplayService> provideDisplayServiceProvider;

  /**
   * Repositories are cached directly with DoubleCheck, with no module step, so each repository
   * type has one shared instance per component.
   */
  private Provider<BadgeRepository> badgeRepositoryProvider;

  private Provider<BadgeServiceImpl> badgeServiceImplProvider;

  private Provider<BadgeService> provideBadgeServiceProvider;

  private Provider<CategoryRepository> categoryRepositoryProvider;

  private Provider<ConfigRepository> configRepositoryProvider;

  private Provider<ConfigServiceImpl> configServiceImplProvider;

  private Provider<ConfigService> provideConfigServiceProvider;

  private Provider<PermissionServiceImpl> permissionServiceImplProvider;

  private Provider<PermissionService> providePermissionServiceProvider;

  private Provider<IntentFactoryFree> intentFactoryFreeProvider;

  private Provider<IntentFactory> provideIntentFactoryProvider;

  private Provider<IntroNotificationService> introNotificationServiceProvider;

  private Provider<BillingService> billingServiceProvider;

  private Provider<AdServiceImpl> adServiceImplProvider;

  private Provider<AdService> provideAdServiceProvider;

  private Provider<CalendarServiceImpl> calendarServiceImplProvider;

  private Provider<CalendarService> provideCalendarServiceProvider;

  private Provider<WidgetRepository> widgetRepositoryProvider;

  private Provider<WidgetServiceImpl> widgetServiceImplProvider;

  private Provider<WidgetService> provideWidgetServiceProvider;

  private Provider<NotificationServiceImpl> notificationServiceImplProvider;

  private Provider<NotificationService> provideNotificationServiceProvider;

  private Provider<CellularNotificationServiceImpl> cellularNotificationServiceImplProvider;

  private Provider<CellularNotificationService> provideCellularNotificationServiceProvider;

  private Provider<GmailServiceImpl> gmailServiceImplProvider;

  private Provider<GmailService> provideGmailServiceProvider;

  private Provider<NotificationInfoService> notificationInfoServiceProvider;

  private Provider<Aggregator> aggregatorProvider;

  private Provider<AppWidgetLoader> appWidgetLoaderProvider;

  private Provider<WidgetLoader> provideWidgetLoaderProvider;

  /**
   * Each MembersInjector is built once in initialize from the providers its target needs and is
   * reused by every later inject call for that type. Only the injector, not the component, decides
   * which fields are filled.
   */
  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private MembersInjector<NewWidgetFreeActivity> newWidgetFreeActivityMembersInjector;

  private MembersInjector<CategorySettingsFreeActivity> categorySettingsFreeActivityMembersInjector;

  private MembersInjector<WidgetConfigureFreeActivity> widgetConfigureFreeActivityMembersInjector;

  private MembersInjector<BadgeFreeActivity> badgeFreeActivityMembersInjector;

  private MembersInjector<BadgeFreeFragment> badgeFreeFragmentMembersInjector;

  private MembersInjector<CateogrySettingsFreeFragment> cateogrySettingsFreeFragmentMembersInjector;

  /**
   * Unlike most providers here, this one is not wrapped in DoubleCheck. Every get() builds a new
   * WidgetFactory, so NewWidgetFragment and NewWidgetFreeFragment instances injected at different
   * times do not share a factory.
   */
  private Provider<WidgetFactory> widgetFactoryProvider;

  private MembersInjector<NewWidgetFreeFragment> newWidgetFreeFragmentMembersInjector;

  private MembersInjector<BillingDialog> billingDialogMembersInjector;

  private MembersInjector<BadgedIcon> badgedIconMembersInjector;

  private MembersInjector<NotifyerReceiver> notifyerReceiverMembersInjector;

  private MembersInjector<NotifyerNotificationListener>
      notifyerNotificationListenerMembersInjector;

  private MembersInjector<NotifyerWidgetProvider> notifyerWidgetProviderMembersInjector;

  private MembersInjector<NotifyerCountReceiver> notifyerCountReceiverMembersInjector;

  private MembersInjector<MainActivityBase> mainActivityBaseMembersInjector;

  private MembersInjector<ResetListenerActivity> resetListenerActivityMembersInjector;

  private MembersInjector<CategorySettingsActivity> categorySettingsActivityMembersInjector;

  private MembersInjector<BadgeActivity> badgeActivityMembersInjector;

  private MembersInjector<IntroStepperFragment> introStepperFragmentMembersInjector;

  private MembersInjector<NewWidgetFragment> newWidgetFragmentMembersInjector;

  private MembersInjector<WidgetsFragment> widgetsFragmentMembersInjector;

  /**
   * Also left uncached, so each get() through the CategoriesFragment injector builds a fresh
   * CategoryFactory from the shared Context.
   */
  private Provider<CategoryFactory> categoryFactoryProvider;

  private MembersInjector<CategoriesFragment> categoriesFragmentMembersInjector;

  private MembersInjector<SelectThemeIconFragment> selectThemeIconFragmentMembersInjector;

  private MembersInjector<CategorySettingsFragment> categorySettingsFragmentMembersInjector;

  private MembersInjector<NoBadgesHelpFragment> noBadgesHelpFragmentMembersInjector;

  private MembersInjector<BadgeFragment> badgeFragmentMembersInjector;

  private MembersInjector<ThemesDialog> themesDialogMembersInjector;

  private MembersInjector<SelectIconDialog> selectIconDialogMembersInjector;

  private MembersInjector<NotificationPermissionDialog> notificationPermissionDialogMembersInjector;

  private MembersInjector<ThemeAdapter> themeAdapterMembersInjector;

  private MembersInjector<ImageWorker> imageWorkerMembersInjector;

  /**
   * Declared last, but it must be assigned in initialize before displayServiceImplProvider is
   * created, because that factory captures this field's value at creation time.
   */
  private Provider<DisplayMetrics> provideDisplayMetricsProvider;

  /**
   * All wiring happens here. The builder passes itself in so initialize can read the chosen
   * modules.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * The entry point for callers. build() must be called on the result before any injection can
   * happen.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each create call stores the provider references it is given at that moment. A provider used
   * before its field is assigned would be captured as null and would fail only on the first get().
   * The order below therefore follows dependencies: for example, display metrics are set at 367
   * before the display service impl at 370, and the badge repository at 431 just before the badge
   * service impl at 433. No get() is called here, so DoubleCheck defers every instance until first
   * use.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Reads the required ApplicationModule. build() rejects a missing module, so
    // builder.applicationModule is non-null here.
    this.provideContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideContextFactory.create(builder.applicationModule));
    // WidgetRepository depends only on the Context and is cached directly. MainActivity, the
    // widget provider, the receivers and the listener all receive this same provider.
    this.widgetRepositoryProvider =
        DoubleCheck.provider(WidgetRepository_Factory.create(provideContextProvider));
    this.configServiceImplProvider = ConfigServiceImpl_Factory.create(provideContextProvider);
    // The module provision gets the impl factory and is cached. The module's method therefore runs
    // at most once per component, and whatever it returns is shared by every consumer of
    // ConfigService.
    this.provideConfigServiceProvider =
        DoubleCheck.provider(
            ServicesModule_ProvideConfigServiceFactory.create(
                builder.servicesModule, configServiceImplProvider));
    this.categoryRepositoryProvider =
        DoubleCheck.provider(CategoryRepository_Factory.create(provideContextProvider));
    // Cached Resources from ApplicationModule. It is used by the bitmap, image loader, display,
    // badge and theme implementations and by the per-activity preview service.
    this.provideResourcesProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideResourcesFactory.create(builder.applicationModule));
    this.bitmapServiceImplProvider =
        BitmapServiceImpl_Factory.create(provideContextProvider, provideResourcesProvider);
    this.provideBitmapServiceProvider =
        DoubleCheck.provider(
            ServicesModule_ProvideBitmapServiceFactory.create(
                builder.servicesModule, bitmapServiceImplProvider));
    // ImageLoaderImpl receives the cached BitmapService provider rather than
    // bitmapServiceImplProvider. The image loader therefore uses the same bitmap service as the
    // badge, theme and notification services.
    this.imageLoaderImplProvider =
        ImageLoaderImpl_Factory.create(
            provideContextProvider, provideResourcesProvider, provideBitmapServiceProvider);
    this.provideImageLoaderProvider =
        DoubleCheck.provider(
            ServicesModule_ProvideImageLoaderFactory.create(
                builder.servicesModule, imageLoaderImplProvider));
    this.provideDisplayMetricsProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideDisplayMetricsFactory.create(builder.applicationModule));
    // DisplayServiceImpl needs both Resources and DisplayMetrics. Both providers are already
    // assigned above, which the ordering rule requires.
    this.displayServiceImplProvider =
        DisplayServiceImpl_Factory.create(provideResourcesProvider, provideDisplayMetricsProvider);
    this.provideDisplayServiceProvider =
        DoubleCheck.provider(
            ServicesModule_ProvideDisplayServiceFactory.create(
                builder.servicesModule, displayServiceImplProvider));
    // WidgetServiceImpl takes five dependencies, all assigned earlier: Context, the two
    // repositories, and the cached image loader and display service.
    this.widgetServiceImplProvider =
        WidgetServiceImpl_Factory.create(
            provideContextProvider,
            widgetRepositoryProvider,
            categoryRepositoryProvider,
            provideImageLoaderProvider,
            provideDisplayServiceProvider);
    this.provideWidgetServiceProvider =
        DoubleCheck.provider(
            ServicesModule_ProvideWidgetServiceFactory.create(
                builder.servicesModule, widgetServiceImplProvider));
    this.permissionServiceImplProvider =
        PermissionServiceImpl_Factory.create(provideContextProvider);
    this.providePermissionServiceProvider =
        DoubleCheck.provider(
            ServicesModule_ProvidePermissionServiceFactory.create(
                builder.servicesModule, permissionServiceImplProvider));
    // The notification service impl depends on the cached permission and bitmap services. Both
    // must be assigned before this line, which is why the permission providers sit directly above
    // it.
    this.notificationServiceImplProvider =
        NotificationServiceImpl_Factory.create(
            provideContextProvider, providePermissionServiceProvider, provideBitmapServiceProvider);
    this.provideNotificationServiceProvider =
        DoubleCheck.provider(
            ServicesModule_ProvideNotificationServiceFactory.create(
                builder.servicesModule, notificationServiceImplProvider));
    // The no-op members injector means the IntentFactoryFree factory does no field injection after
    // constructing the object; only the Context is passed in. FlavorModule then exposes it as the
    // IntentFactory shared by most screens.
    this.intentFactoryFreeProvider =
        IntentFactoryFree_Factory.create(MembersInjectors.<IntentFactoryFree>noOp(), provideContextProvider);
    this.provideIntentFactoryProvider =
        DoubleCheck.provider(
            FlavorModule_ProvideIntentFactoryFactory.create(
                builder.flavorModule, intentFactoryFreeProvider));
    // BillingService is cached directly. The ad service impl and every billing-aware activity,
    // fragment and dialog receive this one provider, so they all see the same billing instance
    // within the component.
    this.billingServiceProvider =
        DoubleCheck.provider(BillingService_Factory.create(provideContextProvider));
    this.adServiceImplProvider = AdServiceImpl_Factory.create(billingServiceProvider);
    this.provideAdServiceProvider =
        DoubleCheck.provider(
            FlavorModule_ProvideAdServiceFactory.create(builder.flavorModule, adServiceImplProvider));
    // MainActivity's injector takes seven providers: the six used for MainActivityBase at 553,
    // plus the ad service.
    this.mainActivityMembersInjector =
        MainActivity_MembersInjector.create(
            widgetRepositoryProvider,
            provideConfigServiceProvider,
            provideWidgetServiceProvider,
            providePermissionServiceProvider,
            provideNotificationServiceProvider,
            provideIntentFactoryProvider,
            provideAdServiceProvider);
    this.newWidgetFreeActivityMembersInjector =
        NewWidgetFreeActivity_MembersInjector.create(provideAdServiceProvider);
    this.categorySettingsFreeActivityMembersInjector =
        CategorySettingsFreeActivity_MembersInjector.create(
            categoryRepositoryProvider, provideAdServiceProvider, billingServiceProvider);
    this.widgetConfigureFreeActivityMembersInjector =
        WidgetConfigureFreeActivity_MembersInjector.create(
            provideAdServiceProvider, billingServiceProvider);
    this.badgeFreeActivityMembersInjector =
        BadgeFreeActivity_MembersInjector.create(categoryRepositoryProvider, billingServiceProvider);
    // First needed by the badge service impl on the next statement, so it is assigned here rather
    // than with the other repositories.
    this.badgeRepositoryProvider =
        DoubleCheck.provider(BadgeRepository_Factory.create(provideContextProvider));
    // The badge service impl combines Resources, the display, bitmap and image loader services,
    // and both badge and category repositories. All of these are cached, so they are shared with
    // other services.
    this.badgeServiceImplProvider =
        BadgeServiceImpl_Factory.create(
            provideResourcesProvider,
            provideDisplayServiceProvider,
            provideBitmapServiceProvider,
            provideImageLoaderProvider,
            badgeRepositoryProvider,
            categoryRepositoryProvider);
    this.provideBadgeServiceProvider =
        DoubleCheck.provider(
            ServicesModule_ProvideBadgeServiceFactory.create(
                builder.servicesModule, badgeServiceImplProvider));
    // Takes the same six providers as BadgeFragment's injector at 596, plus the billing service.
    this.badgeFreeFragmentMembersInjector =
        BadgeFreeFragment_MembersInjector.create(
            badgeRepositoryProvider,
            provideBadgeServiceProvider,
            categoryRepositoryProvider,
            provideWidgetServiceProvider,
            provideDisplayServiceProvider,
            provideIntentFactoryProvider,
            billingServiceProvider);
    this.cateogrySettingsFreeFragmentMembersInjector =
        CateogrySettingsFreeFragment_MembersInjector.create(
            provideWidgetServiceProvider,
            categoryRepositoryProvider,
            provideIntentFactoryProvider,
            billingServiceProvider);
    // Both fragments that create widgets read this uncached factory. See the field note on
    // widgetFactoryProvider.
    this.widgetFactoryProvider =
        WidgetFactory_Factory.create(
            provideContextProvider, widgetRepositoryProvider, categoryRepositoryProvider);
    this.configRepositoryProvider =
        DoubleCheck.provider(ConfigRepository_Factory.create(provideContextProvider));
    // The intro notification service is cached directly. Its four inputs include the config
    // repository assigned just above, so swapping these two statements would capture a null
    // repository.
    this.introNotificationServiceProvider =
        DoubleCheck.provider(
            IntroNotificationService_Factory.create(
                provideContextProvider,
                configRepositoryProvider,
                providePermissionServiceProvider,
                provideIntentFactoryProvider));
    // Matches NewWidgetFragment's injector at 574, with the billing service added as a seventh
    // provider.
    this.newWidgetFreeFragmentMembersInjector =
        NewWidgetFreeFragment_MembersInjector.create(
            widgetFactoryProvider,
            widgetRepositoryProvider,
            categoryRepositoryProvider,
            provideWidgetServiceProvider,
            providePermissionServiceProvider,
            introNotificationServiceProvider,
            billingServiceProvider);
    this.billingDialogMembersInjector = BillingDialog_MembersInjector.create(billingServiceProvider);
    this.badgedIconMembersInjector = BadgedIcon_MembersInjector.create(provideBadgeServiceProvider);
    this.notifyerReceiverMembersInjector =
        NotifyerReceiver_MembersInjector.create(provideWidgetServiceProvider);
    // The aggregator depends only on the badge repository and is cached. The app widget loader and
    // the per-activity preview service read the same instance.
    this.aggregatorProvider =
        DoubleCheck.provider(Aggregator_Factory.create(badgeRepositoryProvider));
    this.calendarServiceImplProvider = CalendarServiceImpl_Factory.create(provideContextProvider);
    // The calendar service must exist before the theme service impl below, which takes it as its
    // sixth dependency.
    this.provideCalendarServiceProvider =
        DoubleCheck.provider(
            ServicesModule_ProvideCalendarServiceFactory.create(
                builder.servicesModule, calendarServiceImplProvider));
    this.themeServiceImplProvider =
        ThemeServiceImpl_Factory.create(
            provideContextProvider,
            provideResourcesProvider,
            categoryRepositoryProvider,
            provideImageLoaderProvider,
            provideBitmapServiceProvider,
            provideCalendarServiceProvider);
    this.provideThemeServiceProvider =
        DoubleCheck.provider(
            ServicesModule_ProvideThemeServiceFactory.create(
                builder.servicesModule, themeServiceImplProvider));
    // Unlike the other *Impl providers, this one is itself wrapped in DoubleCheck.
    // GmailServiceImpl is therefore constructed at most once, even before the module provision
    // below adds its own cache.
    this.gmailServiceImplProvider =
        DoubleCheck.provider(
            GmailServiceImpl_Factory.create(
                provideContextProvider, providePermissionServiceProvider));
    this.provideGmailServiceProvider =
        DoubleCheck.provider(
            ServicesModule_ProvideGmailServiceFactory.create(
                builder.servicesModule, gmailServiceImplProvider));
    this.cellularNotificationServiceImplProvider =
        CellularNotificationServiceImpl_Factory.create(
            provideContextProvider,
            provideImageLoaderProvider,
            provideDisplayServiceProvider,
            providePermissionServiceProvider);
    this.provideCellularNotificationServiceProvider =
        DoubleCheck.provider(
            ServicesModule_ProvideCellularNotificationServiceFactory.create(
                builder.servicesModule, cellularNotificationServiceImplProvider));
    // The notification info service is built from three cached sources: Gmail, cellular and
    // notification listener services. It is then cached and shared by the widget loader, the
    // preview service and both widget config fragments.
    this.notificationInfoServiceProvider =
        DoubleCheck.provider(
            NotificationInfoService_Factory.create(
                provideGmailServiceProvider,
                provideCellularNotificationServiceProvider,
                provideNotificationServiceProvider));
    // The app widget loader draws on ten providers spanning repositories, graphics, badge, theme,
    // intents and notification info. It is one of the last providers assigned, because everything
    // it takes must be set first.
    this.appWidgetLoaderProvider =
        AppWidgetLoader_Factory.create(
            provideContextProvider,
            widgetRepositoryProvider,
            categoryRepositoryProvider,
            aggregatorProvider,
            provideDisplayServiceProvider,
            provideBitmapServiceProvider,
            provideBadgeServiceProvider,
            provideThemeServiceProvider,
            provideIntentFactoryProvider,
            notificationInfoServiceProvider);
    this.provideWidgetLoaderProvider =
        DoubleCheck.provider(
            ServicesModule_ProvideWidgetLoaderFactory.create(
                builder.servicesModule, appWidgetLoaderProvider));
    // The notification listener gets the cached WidgetLoader. It therefore drives the same loader
    // instance that any other WidgetLoader consumer in this component would receive.
    this.notifyerNotificationListenerMembersInjector =
        NotifyerNotificationListener_MembersInjector.create(
            provideWidgetLoaderProvider, widgetRepositoryProvider, introNotificationServiceProvider);
    this.notifyerWidgetProviderMembersInjector =
        NotifyerWidgetProvider_MembersInjector.create(
            widgetRepositoryProvider, provideWidgetServiceProvider);
    this.notifyerCountReceiverMembersInjector =
        NotifyerCountReceiver_MembersInjector.create(
            widgetRepositoryProvider, provideWidgetServiceProvider);
    // Same providers as MainActivity's injector at 412 except the ad service. The target that
    // receives the ad service depends on which inject overload is called.
    this.mainActivityBaseMembersInjector =
        MainActivityBase_MembersInjector.create(
            widgetRepositoryProvider,
            provideConfigServiceProvider,
            provideWidgetServiceProvider,
            providePermissionServiceProvider,
            provideNotificationServiceProvider,
            provideIntentFactoryProvider);
    this.resetListenerActivityMembersInjector =
        ResetListenerActivity_MembersInjector.create(
            provideIntentFactoryProvider, provideNotificationServiceProvider);
    this.categorySettingsActivityMembersInjector =
        CategorySettingsActivity_MembersInjector.create(categoryRepositoryProvider);
    // BadgeActivity and CategorySettingsActivity each need only the category repository. Their
    // free counterparts above also take billing and, for category settings, the ad service.
    this.badgeActivityMembersInjector = BadgeActivity_MembersInjector.create(categoryRepositoryProvider);
    this.introStepperFragmentMembersInjector =
        IntroStepperFragment_MembersInjector.create(
            widgetRepositoryProvider,
            categoryRepositoryProvider,
            provideIntentFactoryProvider,
            provideConfigServiceProvider,
            introNotificationServiceProvider);
    this.newWidgetFragmentMembersInjector =
        NewWidgetFragment_MembersInjector.create(
            widgetFactoryProvider,
            widgetRepositoryProvider,
            categoryRepositoryProvider,
            provideWidgetServiceProvider,
            providePermissionServiceProvider,
            introNotificationServiceProvider);
    this.widgetsFragmentMembersInjector =
        WidgetsFragment_MembersInjector.create(
            provideIntentFactoryProvider, widgetRepositoryProvider, categoryRepositoryProvider);
    // Assigned just before its only consumer, the CategoriesFragment injector.
    this.categoryFactoryProvider = CategoryFactory_Factory.create(provideContextProvider);
    this.categoriesFragmentMembersInjector =
        CategoriesFragment_MembersInjector.create(
            provideIntentFactoryProvider, categoryRepositoryProvider, categoryFactoryProvider);
    this.selectThemeIconFragmentMembersInjector =
        SelectThemeIconFragment_MembersInjector.create(provideThemeServiceProvider);
    this.categorySettingsFragmentMembersInjector =
        CategorySettingsFragment_MembersInjector.create(
            provideWidgetServiceProvider, categoryRepositoryProvider, provideIntentFactoryProvider);
    this.noBadgesHelpFragmentMembersInjector =
        NoBadgesHelpFragment_MembersInjector.create(provideIntentFactoryProvider);
    // BadgeFragment's injector takes six providers. The free fragment at 445 receives these plus
    // billing.
    this.badgeFragmentMembersInjector =
        BadgeFragment_MembersInjector.create(
            badgeRepositoryProvider,
            provideBadgeServiceProvider,
            categoryRepositoryProvider,
            provideWidgetServiceProvider,
            provideDisplayServiceProvider,
            provideIntentFactoryProvider);
    this.themesDialogMembersInjector = ThemesDialog_MembersInjector.create(categoryRepositoryProvider);
    this.selectIconDialogMembersInjector =
        SelectIconDialog_MembersInjector.create(provideThemeServiceProvider);
    this.notificationPermissionDialogMembersInjector =
        NotificationPermissionDialog_MembersInjector.create(provideIntentFactoryProvider);
    this.themeAdapterMembersInjector = ThemeAdapter_MembersInjector.create(provideThemeServiceProvider);
    // The image worker receives the Context and the cached image loader, so background image work
    // shares the loader used by the widget and badge services.
    this.imageWorkerMembersInjector =
        ImageWorker_MembersInjector.create(provideContextProvider, provideImageLoaderProvider);
  }

  /**
   * Every inject overload forwards to the injector prepared in initialize. Java picks the overload
   * from the argument's declared type, not its runtime class. An object held in a variable of one
   * of these declared types is filled only with that type's members.
   */
  @Override
  public void inject(MainActivity mainActivity) {
    mainActivityMembersInjector.injectMembers(mainActivity);
  }

  @Override
  public void inject(NewWidgetFreeActivity newWidgetFreeActivity) {
    newWidgetFreeActivityMembersInjector.injectMembers(newWidgetFreeActivity);
  }

  @Override
  public void inject(CategorySettingsFreeActivity categorySettingsFreeActivity) {
    categorySettingsFreeActivityMembersInjector.injectMembers(categorySettingsFreeActivity);
  }

  @Override
  public void inject(WidgetConfigureFreeActivity widgetConfigureFreeActivity) {
    widgetConfigureFreeActivityMembersInjector.injectMembers(widgetConfigureFreeActivity);
  }

  @Override
  public void inject(BadgeFreeActivity badgeFreeActivity) {
    badgeFreeActivityMembersInjector.injectMembers(badgeFreeActivity);
  }

  @Override
  public void inject(BadgeFreeFragment badgeFreeFragment) {
    badgeFreeFragmentMembersInjector.injectMembers(badgeFreeFragment);
  }

  @Override
  public void inject(CateogrySettingsFreeFragment cateogrySettingsFreeFragment) {
    cateogrySettingsFreeFragmentMembersInjector.injectMembers(cateogrySettingsFreeFragment);
  }

  @Override
  public void inject(NewWidgetFreeFragment newWidgetFreeFragment) {
    newWidgetFreeFragmentMembersInjector.injectMembers(newWidgetFreeFragment);
  }

  @Override
  public void inject(BillingDialog billingDialog) {
    billingDialogMembersInjector.injectMembers(billingDialog);
  }

  @Override
  public void inject(BadgedIcon badgedIcon) {
    badgedIconMembersInjector.injectMembers(badgedIcon);
  }

  @Override
  public void inject(NotifyerReceiver notifyerReceiver) {
    notifyerReceiverMembersInjector.injectMembers(notifyerReceiver);
  }

  @Override
  public void inject(NotifyerNotificationListener notifyerNotificationListener) {
    notifyerNotificationListenerMembersInjector.injectMembers(notifyerNotificationListener);
  }

  @Override
  public void inject(NotifyerWidgetProvider notifyerWidgetProvider) {
    notifyerWidgetProviderMembersInjector.injectMembers(notifyerWidgetProvider);
  }

  @Override
  public void inject(NotifyerCountReceiver notifyerCountReceiver) {
    notifyerCountReceiverMembersInjector.injectMembers(notifyerCountReceiver);
  }

  @Override
  public void inject(MainActivityBase mainActivityBase) {
    mainActivityBaseMembersInjector.injectMembers(mainActivityBase);
  }

  @Override
  public void inject(ResetListenerActivity resetListenerActivity) {
    resetListenerActivityMembersInjector.injectMembers(resetListenerActivity);
  }

  /**
   * No injector exists for this type. The no-op injector leaves the activity untouched, so the
   * call has no effect on it.
   */
  @Override
  public void inject(NewWidgetActivity newWidgetActivity) {
    MembersInjectors.<NewWidgetActivity>noOp().injectMembers(newWidgetActivity);
  }

  @Override
  public void inject(WidgetConfigureActivity widgetConfigureActivity) {
    // As with NewWidgetActivity, nothing is injected, and the WidgetConfigureActivity passed in is
    // returned to the caller unchanged.
    MembersInjectors.<WidgetConfigureActivity>noOp().injectMembers(widgetConfigureActivity);
  }

  @Override
  public void inject(CategorySettingsActivity categorySettingsActivity) {
    categorySettingsActivityMembersInjector.injectMembers(categorySettingsActivity);
  }

  @Override
  public void inject(BadgeActivity badgeActivity) {
    badgeActivityMembersInjector.injectMembers(badgeActivity);
  }

  @Override
  public void inject(IntroStepperFragment introStepperFragment) {
    introStepperFragmentMembersInjector.injectMembers(introStepperFragment);
  }

  @Override
  public void inject(NewWidgetFragment newWidgetFragment) {
    newWidgetFragmentMembersInjector.injectMembers(newWidgetFragment);
  }

  @Override
  public void inject(WidgetsFragment widgetsFragment) {
    widgetsFragmentMembersInjector.injectMembers(widgetsFragment);
  }

  @Override
  public void inject(CategoriesFragment categoriesFragment) {
    categoriesFragmentMembersInjector.injectMembers(categoriesFragment);
  }

  @Override
  public void inject(SelectThemeIconFragment selectThemeIconFragment) {
    selectThemeIconFragmentMembersInjector.injectMembers(selectThemeIconFragment);
  }

  @Override
  public void inject(CategorySettingsFragment categorySettingsFragment) {
    categorySettingsFragmentMembersInjector.injectMembers(categorySettingsFragment);
  }

  @Override
  public void inject(NoBadgesHelpFragment noBadgesHelpFragment) {
    noBadgesHelpFragmentMembersInjector.injectMembers(noBadgesHelpFragment);
  }

  @Override
  public void inject(BadgeFragment badgeFragment) {
    badgeFragmentMembersInjector.injectMembers(badgeFragment);
  }

  @Override
  public void inject(ThemesDialog themesDialog) {
    themesDialogMembersInjector.injectMembers(themesDialog);
  }

  @Override
  public void inject(SelectIconDialog selectIconDialog) {
    selectIconDialogMembersInjector.injectMembers(selectIconDialog);
  }

  @Override
  public void inject(NotificationPermissionDialog notificationPermissionDialog) {
    notificationPermissionDialogMembersInjector.injectMembers(notificationPermissionDialog);
  }

  @Override
  public void inject(ThemeAdapter themeAdapter) {
    themeAdapterMembersInjector.injectMembers(themeAdapter);
  }

  @Override
  public void inject(ImageWorker imageWorker) {
    imageWorkerMembersInjector.injectMembers(imageWorker);
  }

  /**
   * A new ActivityComponentImpl is built on every call and is not cached here. Each activity
   * component therefore owns its own Activity provider and preview service, while sharing this
   * component's singletons.
   */
  @Override
  public ActivityComponent createActivityComponent(ActivityModule activityModule) {
    return new ActivityComponentImpl(activityModule);
  }

  /**
   * Holds the modules until build(). A builder comes only from
   * DaggerApplicationComponent.builder(), because the constructor is private.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private FlavorModule flavorModule;

    private ServicesModule servicesModule;

    private Builder() {}

    /**
     * Only ApplicationModule is required. For example, builder().applicationModule(m).build()
     * succeeds and creates default ServicesModule and FlavorModule instances, while
     * builder().build() throws IllegalStateException naming ApplicationModule.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      // Fills in defaults only when no module was set. A module passed through the setter below is
      // kept as given.
      if (servicesModule == null) {
        this.servicesModule = new ServicesModule();
      }
      if (flavorModule == null) {
        this.flavorModule = new FlavorModule();
      }
      return new DaggerApplicationComponent(this);
    }

    /**
     * checkNotNull throws NullPointerException on null, so a null module is rejected at set time
     * rather than at build. Returning this allows chained calls.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder flavorModule(FlavorModule flavorModule) {
      this.flavorModule = Preconditions.checkNotNull(flavorModule);
      return this;
    }

    public Builder servicesModule(ServicesModule servicesModule) {
      this.servicesModule = Preconditions.checkNotNull(servicesModule);
      return this;
    }

    /** @deprecated This module is declared, but an instance is not used in the component. */
    @Deprecated
    public Builder dataModule(DataModule dataModule) {
      // The null check still runs, so passing null throws even though the module is never stored
      // or read.
      Preconditions.checkNotNull(dataModule);
      return this;
    }
  }

  /**
   * A non-static inner class, so it reaches the application-level providers through
   * DaggerApplicationComponent.this. Singletons cached there are shared by every activity
   * component, while providers declared here exist once per ActivityComponentImpl.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    private Provider<Activity> activityProvider;

    private Provider<PreviewServiceImpl> previewServiceImplProvider;

    private Provider<PreviewService> providePreviewServiceProvider;

    private MembersInjector<WidgetConfigFreeFragment> widgetConfigFreeFragmentMembersInjector;

    private MembersInjector<WidgetConfigFragment> widgetConfigFragmentMembersInjector;

    /**
     * Stored so initialize can build the Activity provider from it. The constructor null-checks it
     * before initialize runs.
     */
    private final ActivityModule activityModule;

    /**
     * Created internally by the constructor and never supplied by callers. The preview service
     * provision always goes through a default ViewModule.
     */
    private final ViewModule viewModule;

    /**
     * The module is checked and the ViewModule created before initialize. initialize reads both
     * fields, so this order is required.
     */
    private ActivityComponentImpl(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      this.viewModule = new ViewModule();
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // Cached, so activity() and the preview service see the same Activity object for the life of
      // this component.
      this.activityProvider =
          DoubleCheck.provider(ActivityModule_ActivityFactory.create(activityModule));
      // The preview service impl is the only factory here that needs the Activity. Its other eight
      // inputs are the outer component's cached providers, so previews share the app-wide badge,
      // theme, bitmap, display and notification info services.
      this.previewServiceImplProvider =
          PreviewServiceImpl_Factory.create(
              activityProvider,
              DaggerApplicationComponent.this.provideResourcesProvider,
              DaggerApplicationComponent.this.aggregatorProvider,
              DaggerApplicationComponent.this.categoryRepositoryProvider,
              DaggerApplicationComponent.this.provideThemeServiceProvider,
              DaggerApplicationComponent.this.provideBadgeServiceProvider,
              DaggerApplicationComponent.this.provideBitmapServiceProvider,
              DaggerApplicationComponent.this.provideDisplayServiceProvider,
              DaggerApplicationComponent.this.notificationInfoServiceProvider);
      // Cached per activity component. Config fragments injected through the same
      // ActivityComponentImpl share one PreviewService, while those injected through different
      // ones get separate instances.
      this.providePreviewServiceProvider =
          DoubleCheck.provider(
              ViewModule_ProvidePreviewServiceFactory.create(viewModule, previewServiceImplProvider));
      // Takes the same eight providers as WidgetConfigFragment's injector below, plus the billing
      // service. Both injectors use this activity component's preview service rather than an
      // app-wide one.
      this.widgetConfigFreeFragmentMembersInjector =
          WidgetConfigFreeFragment_MembersInjector.create(
              DaggerApplicationComponent.this.widgetRepositoryProvider,
              DaggerApplicationComponent.this.provideWidgetServiceProvider,
              DaggerApplicationComponent.this.categoryRepositoryProvider,
              DaggerApplicationComponent.this.notificationInfoServiceProvider,
              providePreviewServiceProvider,
              DaggerApplicationComponent.this.provideIntentFactoryProvider,
              DaggerApplicationComponent.this.providePermissionServiceProvider,
              DaggerApplicationComponent.this.provideGmailServiceProvider,
              DaggerApplicationComponent.this.billingServiceProvider);
      this.widgetConfigFragmentMembersInjector =
          WidgetConfigFragment_MembersInjector.create(
              DaggerApplicationComponent.this.widgetRepositoryProvider,
              DaggerApplicationComponent.this.provideWidgetServiceProvider,
              DaggerApplicationComponent.this.categoryRepositoryProvider,
              DaggerApplicationComponent.this.notificationInfoServiceProvider,
              providePreviewServiceProvider,
              DaggerApplicationComponent.this.provideIntentFactoryProvider,
              DaggerApplicationComponent.this.providePermissionServiceProvider,
              DaggerApplicationComponent.this.provideGmailServiceProvider);
    }

    @Override
    public void inject(WidgetConfigFreeFragment widgetConfigFreeFragment) {
      widgetConfigFreeFragmentMembersInjector.injectMembers(widgetConfigFreeFragment);
    }

    @Override
    public void inject(WidgetConfigFragment widgetConfigFragment) {
      widgetConfigFragmentMembersInjector.injectMembers(widgetConfigFragment);
    }

    /**
     * Returns the cached Activity through DoubleCheck. Repeated calls on one component yield the
     * same object that ActivityModule supplied on the first get().
     */
    @Override
    public Activity activity() {
      return activityProvider.get();
    }
  }
}
