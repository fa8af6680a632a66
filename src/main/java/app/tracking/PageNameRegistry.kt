/*
 * Maps screen classes to the page names used for tracking. The table is filled once, when the
 * object is first used. Lookups return a default supplied by the caller, which is empty unless one
 * is given.
 */
package app.tracking

import com.mivaza.app.SplashActivity
import com.mivaza.app.account.LoginActivity
import com.mivaza.app.main.MainActivity
import com.mivaza.app.main.MainFragment
import com.mivaza.app.main.PersonalCenterFragment
import com.mivaza.app.search.result.SearchResultActivity
import com.mivaza.app.setting.SettingActivity
import com.mivaza.app.spread.InviteCodeActivity
import com.mivaza.app.web.DisclaimerActivity

object PageNameRegistry {

    /**
     * The map is public and mutable, so other code can add or replace entries after
     * initialisation.
     */
    var pageNames : HashMap<Class<*>, String> = hashMapOf()

    init {
        // MainActivity and MainFragment share one name, so both report as the same page.
        pageNames.put(MainActivity::class.java, "home_kdaPage")
        pageNames.put(MainFragment::class.java, "home_kdaPage")
        pageNames.put(PersonalCenterFragment::class.java, "my_kdaPage")
        pageNames.put(SearchResultActivity::class.java, "results_kdaPage")

        pageNames.put(DisclaimerActivity::class.java, "disclaimer_kdaPage")
        pageNames.put(SettingActivity::class.java, "set_kdaPage")
        pageNames.put(InviteCodeActivity::class.java, "InvitationCode_kdaPage")
        pageNames.put(LoginActivity::class.java, "login_kdaPage")
        pageNames.put(SplashActivity::class.java, "splash_kdaPage")

    }

    /**
     * Matches the exact class only, so a subclass of a listed screen gets the default unless it
     * has its own entry.
     */
    fun getPageName(key: Class<*>, def: String = "") : String  {
        return pageNames.get(key) ?: def
    }
}
