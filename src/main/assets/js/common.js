// Shared helpers of the pages copied to files/assets/: the Android bridge, when the page has one.
function androidApi() { return window.CommonAndroidAPI || null; }
