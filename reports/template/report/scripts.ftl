<#list scripts as name>
<#include "${name}.ftl">
</#list>
