// Shared helpers of the pages copied to files/assets/: the Android bridge, when the page has one.
function androidApi() { return window.CommonAndroidAPI || null; }

// MathJax (files/assets/MathJax/, unpacked from the asset MathJax.zip) reads this before it
// starts: TeX between \( \) (inline) or $$ $$ and \[ \] (display), shown as HTML.
window.MathJax = {
  config: ["TeX-AMS_CHTML.js"],
  showMathMenu: false
};

// Typesets the TeX in element once the page has put its text there.
function typeset(element) {
  if (window.MathJax && MathJax.Hub) MathJax.Hub.Queue(["Typeset", MathJax.Hub, element]);
}
