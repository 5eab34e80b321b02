/*
 * Adapts a two-argument Kotlin function for the notifications screen's upsell list by casting the
 * index to Integer and the item to UpsellItemData, then returning the key that upsellItemKey
 * computes.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen;

import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData;

import kotlin.jvm.functions.Function2;

// Lambda function invoker for NotificationsScreen
public final class UpsellItemInvoker implements Function2 {
    @Override
    public final Object invoke(Object index, Object item) {
        Integer position = (Integer)index;
        UpsellItemData upsellItem = (UpsellItemData)item;
        return NotificationsScreenKt$NotificationsScreen$3.upsellItemKey(position, upsellItem);
    }
}
