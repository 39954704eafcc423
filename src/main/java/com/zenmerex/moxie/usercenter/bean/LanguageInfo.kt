package com.zenmerex.moxie.usercenter.bean

/**
 * One language the app offers: its id (the key the language manager switches to) and the name
 * shown for it.
 */
class LanguageInfo(val id: String, val name: String)
