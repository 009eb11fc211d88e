<script>window.addEventListener("load", function () { plot("graphSessionBandwidth", [[${graphSessionBandwidthDownload}], [${graphSessionBandwidthUpload}]], "kbit"); });</script>
