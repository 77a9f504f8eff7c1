package com.oblevex.justinmobile.obscured

/** IDD: the key's id data and access token sent to the lock; IKD: the key's AES key. */
enum class KeyTagCommands { IDD, IKD }
