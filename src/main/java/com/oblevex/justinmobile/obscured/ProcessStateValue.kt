package com.oblevex.justinmobile.obscured

import java.io.Serializable

/** A state a session can be in: the owner of a [BaseSession], the source and target of a [TransitionRule]. */
interface ProcessStateValue : Serializable
