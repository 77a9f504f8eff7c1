package com.oblevex.justinmobile.obscured

import java.io.Serializable

/** An element a [BaseSession] hands to its [StateMachine]; its name is the event it fires. */
class XmlElement(val name: String) : Serializable
