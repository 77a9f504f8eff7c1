/*
 * Names, by its command, which tag DigitalKey.getKeyTag should return.
 */
package com.oblevex.justinmobile.obscured

data class KeyTagRequest(val command: KeyTagCommands)
