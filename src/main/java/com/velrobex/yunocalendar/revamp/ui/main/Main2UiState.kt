package com.velrobex.yunocalendar.revamp.ui.main

/** The main screen's own prompts: the remove-ads offer (due, and showing) and the network retry. */
data class Main2UiState(
    val shouldShowRemoveAdsOffer: Boolean = false,
    val isPromptVisible: Boolean = false,
    val isRetryVisible: Boolean = false,
)
