package com.example.ui.screens

// Default per-item contentType for lazy items(): yields null for every element.
object ItemsDefaultContentType : (Any?) -> Nothing? {
    /**
     * The return type Nothing? means null is the only value it can produce.
     */
    override fun invoke(it: Any?): Nothing? = null
}
