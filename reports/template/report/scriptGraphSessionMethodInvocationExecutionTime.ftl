<script>window.addEventListener("load", function () { plot("graphSessionMethodInvocationExecutionTime", [[${graphSessionMethodInvocationExecutionTime}]], "calls", true); });</script>
