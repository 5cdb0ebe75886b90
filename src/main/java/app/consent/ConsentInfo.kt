package app.consent

typealias ConsentInfo = consent.ConsentInfo
