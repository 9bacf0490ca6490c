package com.example.ui.screens

// Default per-item selector for lazy items(): yields null for every element.
object ItemsDefaultKey : (Any?) -> Nothing? {
    /**
     * The return type Nothing? means null is the only value it can produce.
     */
    override fun invoke(it: Any?): Nothing? = null
}
