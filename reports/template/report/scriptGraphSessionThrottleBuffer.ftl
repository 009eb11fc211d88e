<script>window.addEventListener("load", function () { plot("graphSessionThrottleBuffer", [[${graphSessionThrottleBufferDownload}], [${graphSessionThrottleBufferUpload}]], "KiB"); });</script>
