/*
 * Callback interface that receives a user ID and a login ID.
 */
package core.otFoundation.settings;

public interface IPasswordManagerLoginChangeListener
{
    void    MelvoVioLoginHasChanged ( long userId, long loginId );
}
