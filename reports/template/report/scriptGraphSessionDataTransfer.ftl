<script>window.addEventListener("load", function () { plot("graphSessionDataTransfer", [[${graphSessionDataTransferDownload}], [${graphSessionDataTransferUpload}]], "KiB"); });</script>
