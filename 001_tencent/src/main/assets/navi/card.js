// Shared script of the home cards: opens a card link in the browser.
function openLink(url) { window.location.href = url; }
