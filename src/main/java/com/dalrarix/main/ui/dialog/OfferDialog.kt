package com.dalrarix.main.ui.dialog

/** Setting up a mock interview for a job offer (CV, job, style); the saved interview's id comes back, "" when none. */
typealias OfferDialog = MockInterviewDialog
