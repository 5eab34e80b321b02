/*
 * Sends two asynchronous form-POST wishlist requests through a MeteredRequestSender and hands each
 * response to a ResponseRouter wrapping the caller's callback. The router selector differs between
 * them: 9 when loading the lists and 10 when adding an item.
 */
package unnamed;

public class WishlistRequests {
    public static void loadWishlists(ValueCallback2 getWishlistsDelegationDelegate) {
        FormPostBody formPostBody = new FormPostBody(true);
        MeteredRequestSender sender = new MeteredRequestSender();
        // This request posts a form body with no parameters to a URL built from fixed parts.
        RequestAuthenticator request = new RequestAuthenticator(HttpMethod.POST, ServiceUrls.buildUrl("www.", "bookstore.example", "/store/br5/app/json/store/", "user_wishlists"), 1);
        request.setBody(formPostBody);
        sender.executeAsync(request, new ResponseRouter(9, getWishlistsDelegationDelegate));
    }

    public static void addWishlistItem(long wishlistId, long productId, String url, ValueCallback2 getWishlistsDelegationDelegate) {
        FormPostBody formPostBody = new FormPostBody(true);
        // productId is sent on every call.
        formPostBody.addLongParam(productId, "productId");
        // -1 means no specific wishlist
        if (wishlistId != -1L) {
            formPostBody.addLongParam(wishlistId, "wishlistId");
        }
        // Unlike loadWishlists, this method takes its target URL from the caller.
        RequestAuthenticator request = new RequestAuthenticator(HttpMethod.POST, url, 1);
        request.setBody(formPostBody);
        new MeteredRequestSender().executeAsync(request, new ResponseRouter(10, getWishlistsDelegationDelegate));
    }
}
